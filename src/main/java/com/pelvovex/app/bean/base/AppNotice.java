/*
 * Serializable notice or reminder: ID, title, content, source, status, type, priority and time,
 * plus the ID, name and type of the object it concerns. Only noticeTime has a setter here, so
 * every other field can only be read through these accessors.
 */
package com.pelvovex.app.bean.base;

import com.pelvovex.app.bean.Entity;

/**
 * @description 移动App-通知提醒
 */
public class AppNotice extends Entity {

	private static final long serialVersionUID = 8817362301954672210L;

	private Long noticeId;
	private String title;
	private String content;
	private String source;
	private Integer status;
	private Integer type;
	private Integer priority;
	private String noticeTime;
	private Long objectId;
	private String objectName;
	private Integer objectType;

	public Long getNoticeId() {
		return noticeId;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getSource() {
		return source;
	}
	public Integer getStatus() {
		return status;
	}
	public Integer getType() {
		return type;
	}
	public Integer getPriority() {
		return priority;
	}
	public String getNoticeTime() {
		return noticeTime;
	}
	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}
	public Long getObjectId() {
		return objectId;
	}
	public String getObjectName() {
		return objectName;
	}
	public Integer getObjectType() {
		return objectType;
	}
}
