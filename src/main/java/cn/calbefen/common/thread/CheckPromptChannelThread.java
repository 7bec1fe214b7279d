package cn.calbefen.common.thread;

import android.content.Context;

import cn.calbefen.common.model.PromptChannelTO;
import cn.calbefen.common.model.ResponseTO;
import cn.calbefen.common.service.OpenApiService;
import cn.calbefen.common.util.Base64;
import cn.calbefen.common.util.CalbefenSharePreferences;

public class CheckPromptChannelThread implements Runnable {

	private Context ctx;

	private CalbefenSharePreferences editor;

	public CheckPromptChannelThread(Context ctx) {
		this.ctx = ctx;
		this.editor = new CalbefenSharePreferences(ctx);
	}

	@Override
	public void run() {
		ResponseTO<PromptChannelTO> res = OpenApiService.getInstance(ctx)
				.checkPromptChannelStatus();
		// Nothing is written when the response is null or failed, or when spNO is null, so any
		// earlier "proid" value stays.
		if (res != null && res.isSuccess()) {
			PromptChannelTO prompt = res.getBusinessResult();
			if (prompt != null && prompt.getSpNO() != null) {
				// The value is stored Base64-encoded, and its bytes come from the platform default
				// charset.
				editor.put("proid", Base64.encode(prompt.getSpNO().getBytes()));
			}
		}
	}

}
