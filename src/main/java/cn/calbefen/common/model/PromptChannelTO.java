package cn.calbefen.common.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 渠道提示信息状态
 */
public class PromptChannelTO {
    private String spNO;

    public String getSpNO() {
        return spNO;
    }

    /**
     * Binds the JSON key "spNO" to this setter when Jackson reads the object.
     */
    @JsonProperty("spNO")
    public void setSpNO(String spNO) {
        this.spNO = spNO;
    }
}
