/*
 * Generic envelope that Jackson fills from a server reply; T is the type of businessResult and is
 * fixed by the TypeReference the caller passes. success and logoutRequest are primitive, so they
 * read false when the JSON omits them. ErrorCode keeps only msg; any other key is skipped by
 * JsonUtil's mapper, which ignores unknown fields.
 */
package cn.calbefen.common.model;

/**
 * 服务器应答: {"success", "ticket", "logoutRequest", "errorCode": {"code", "msg"}, "businessResult"}
 */
public class ResponseTO<T> {
    private boolean success;
    private String ticket;
    private boolean logoutRequest;
    private ErrorCode errorCode;
    private T businessResult;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public boolean isLogoutRequest() {
        return logoutRequest;
    }

    public void setLogoutRequest(boolean logoutRequest) {
        this.logoutRequest = logoutRequest;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public T getBusinessResult() {
        return businessResult;
    }

    public void setBusinessResult(T businessResult) {
        this.businessResult = businessResult;
    }

    /**
     * 错误码及其提示信息
     */
    public static class ErrorCode {
        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
