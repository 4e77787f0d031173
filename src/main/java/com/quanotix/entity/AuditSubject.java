/*
 * Holds one audit item's name, status and image path.
 */
package com.quanotix.entity;

public class AuditSubject {
	/**
	 * This field is public, so it can be written directly as well as through setAuditSubjectName;
	 * the other two fields are private.
	 */
	public String AuditSubjectName;
	private String auditStatus;
	private String imgpath;
	public String getAuditSubjectName() {
		return AuditSubjectName;
	}
	public void setAuditSubjectName(String auditSubjectName) {
		AuditSubjectName = auditSubjectName;
	}
	public String getAuditStatus() {
		return auditStatus;
	}
	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}
	public String getImgpath() {
		return imgpath;
	}
	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}
}
