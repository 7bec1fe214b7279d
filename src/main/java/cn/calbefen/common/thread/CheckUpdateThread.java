package cn.calbefen.common.thread;

import android.content.Context;

import cn.calbefen.common.app.CalbefenApplication;
import cn.calbefen.common.db.dao.ResourceDAO;
import cn.calbefen.common.model.ResourceTO;
import cn.calbefen.common.service.OpenApiService;
import cn.calbefen.common.util.CommonUtil;
import cn.calbefen.common.util.Logger;

import java.io.IOException;
import java.util.List;

public class CheckUpdateThread implements Runnable {

	private Context ctx;
	private ResourceDAO resDao;
	private int type;
	
	public CheckUpdateThread(Context ctx, int type) {
		this.ctx = ctx;
		this.type = type;
		resDao = new ResourceDAO(ctx);
	}

	@Override
	public void run() {
		String packagePath = ctx.getApplicationContext().getFilesDir().getAbsolutePath();
		List<ResourceTO> resList = OpenApiService.getInstance(ctx).getSDKResources(type);
		// A null or empty list ends the run with nothing recorded.
		if (resList != null && !resList.isEmpty()) {
			for (ResourceTO ver : resList) {
				// The first path registered for a name is kept. It is registered even when the
				// download below is skipped or fails.
				if (!CalbefenApplication.getResourceMap().containsKey(ver.getName())) {
					CalbefenApplication.getResourceMap().put(ver.getName(), packagePath+"/"+CommonUtil.getFilename(ver.getFilePath()));
				}
				try {
					ResourceTO temp = resDao.get(ver.getId());
					// Skips when the stored version is at least the server's. A missing record or
					// a null stored version always leads on to the download.
					if (temp != null && temp.getVersion() != null
							&& temp.getVersion().compareTo(ver.getVersion()) >= 0) {
						continue;
					}
					// Takes the text after the last "/", so "a/b/lib.jar" gives "lib.jar". With no
					// "/", the whole path is used.
					String filename = ver.getFilePath().substring(
							ver.getFilePath().lastIndexOf("/") + 1);
					if (filename.contains("channel")) {
						continue;
					}
					boolean isdown = CommonUtil.downloadApktoappDir(ctx, ver.getFilePath(), filename);
					if (isdown) {
						Logger.d(ver.getName() + " is download over");
						// The record is saved only after a successful download, so a failed one is
						// tried again on the next run.
						resDao.insertOrUpdate(ver);
					}
				} catch (IOException e) {
					// An IO failure skips only this resource, and the loop goes on.
					Logger.e(e);
				}
			}
		}

	}

}
