/*
 * Records one recipient's delivery state for a server-side alert: the alert and user are fixed,
 * and status is one of the codes below. Times start at -1 and each is-check tests for not -1, so a
 * time of 0 counts as set here. Status is set only by the constructor and does not change when the
 * time setters run.
 */
package syvario.vmp.core.paging.items;

public class PagingAlertStatItem {

    /**
     * Status codes run from ERROR at -1 through QUEUED, SENT, DELIVERED and OPENED up to RESPONDED
     * at 4.
     */
    public final static int ERROR = -1;

    public final static int QUEUED = 0;

    public final static int SENT = 1;

    public final static int DELIVERED = 2;

    public final static int OPENED = 3;

    public final static int RESPONDED = 4;

    private int alertServerID;
    private int userID;
    private int status;

    /**
     * False until setRespondable(true) is called.
     */
    private boolean respondable = false;

    private long failTime = -1;
    private long deliveryTime = -1;
    private long openTime = -1;
    private long responseTime = -1;

    /**
     * -1 until setResponseServerID supplies the chosen response's server ID.
     */
    private int responseServerID = -1;
    private String textResponse;

    private String responseComment;

    public PagingAlertStatItem(int alertServerID, int userID, int status) {
        this.alertServerID = alertServerID;
        this.userID = userID;
        this.status = status;
    }

    public int
    getAlertServerID() {
        return alertServerID;
    }

    public int
    getUserID() {
        return userID;
    }

    public int
    getStatus () {
        return status;
    }

    /**
     * Tests for not -1 rather than above zero, so any value other than -1, including 0, counts as
     * failed.
     */
    public boolean
    isFailed() {
        return failTime != -1;
    }

    public long
    getFailTime() {
        return failTime;
    }

    public void
    setFailTime(long t) {
        failTime = t;
    }

    public boolean
    isDelivered() {
        return deliveryTime != -1;
    }

    public long
    getDeliveryTime() {
        return deliveryTime;
    }

    public void
    setDeliveryTime(long t){
        deliveryTime = t;
    }

    public boolean
    isOpened() {
        return openTime != -1;
    }

    public long
    getOpenTime() {
        return openTime;
    }

    public void
    setOpenTime(long t){
        openTime = t;
    }

    public boolean
    isResponded () {
        return responseTime != -1;
    }

    public long
    getResponseTime() {
        return responseTime;
    }

    public void
    setResponseTime(long t) {
        responseTime = t;
    }

    public int
    getResponseServerID() {
        return responseServerID;
    }

    public void
    setResponseServerID(int id) {
        responseServerID = id;
    }

    public String
    getTextResponse() {
        return textResponse;
    }

    public void
    setTextResponse(String text) {
        textResponse = text;
    }

    public String
    getResponseComment() {
        return responseComment;
    }

    public void
    setResponseComment(String text) {
        responseComment = text;
    }

    public boolean
    isRespondable() {
        return respondable;
    }

    public void
    setRespondable(boolean val) {
        respondable = val;
    }
}
