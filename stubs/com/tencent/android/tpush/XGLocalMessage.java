// Stand-in for XG push's local notification: what it will show, and when.
package com.tencent.android.tpush;

/**
 * Timing here is one epoch-millisecond trigger time, unlike XG's class, which takes date, hour and
 * minute strings.
 */
public class XGLocalMessage {

    private String title;
    private String content;
    private String customContent;
    private long triggerTime;
    private boolean repeatDaily;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public void setCustomContent(String customContent) {
        this.customContent = customContent;
    }

    /** Milliseconds since the epoch. */
    public long getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(long triggerTime) {
        this.triggerTime = triggerTime;
    }

    public boolean isRepeatDaily() {
        return repeatDaily;
    }

    public void setRepeatDaily(boolean repeatDaily) {
        this.repeatDaily = repeatDaily;
    }
}
