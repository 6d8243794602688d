/*
 * Holds one notification as values that do not change: id, title, content, start date and expiry
 * date. All are set once in the constructor and read only through getters, and the Date objects
 * are stored as given.
 */
package ir.melvomex.chameco.iranmetro.database;

import java.util.Date;

public class Notification {
	
	private String content;
	private String title;
	private Date startDate;
	private Date expiredDate;
	private int id;
	
	public Notification(int id, String content, String title, Date startDate, Date expiredDate) {
		this.content = content;
		this.title = title;
		this.startDate = startDate;
		this.expiredDate = expiredDate;
		this.id = id;
	}
	
	public String getContent() {
		return content;
	}
	
	public String getTitle() {
		return title;
	}
	
	public Date getStartDate() {
		return startDate;
	}
	
	public Date getExpiredDate() {
		return expiredDate;
	}
	
	public int getId() {
		return id;
	}

}
