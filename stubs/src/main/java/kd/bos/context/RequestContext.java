/* Stand-in for the platform: the current request's context, one per thread. */
package kd.bos.context;

public class RequestContext {
    private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();

    private String accountId;
    private String userId;
    private String userOpenId;
    private long orgId;
    private String userName;
    private String tenantId;
    private String globalSessionId;

    public static RequestContext create() {
        RequestContext context = new RequestContext();
        CURRENT.set(context);
        return context;
    }

    public static RequestContext get() {
        return CURRENT.get();
    }

    public long getCurrUserId() {
        return Long.parseLong(userId);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserOpenId(String userOpenId) {
        this.userOpenId = userOpenId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setGlobalSessionId(String globalSessionId) {
        this.globalSessionId = globalSessionId;
    }
}
