/*
 * Describes one tournament schedule as a database row, with the class and fields marked by the db
 * library's table, column and primary-key annotations. setType turns a numeric organization code
 * into a label, the date getters format epoch-millisecond values as yyyy.MM.dd, and equality and
 * hashing rest only on id.
 */
package com.tallania.news.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.fenvedor.library.db.Annotation;

@Annotation.Table(name = "schedule")
public class Schedule {
	
	public static final String ATP = "ATP";
	public static final String WTA = "WTA";
	public static final String ATPWTA = "ATP/WTA";

	/**
	 * One formatter shared by all instances, used by both date-string getters; with no zone set it
	 * formats in the default time zone.
	 */
	public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);

	@Annotation.Column
	@Annotation.Primary
	private String id = "";

	@Annotation.Column
	private String cnname;
	@Annotation.Column
	private String enname;
	@Annotation.Column
	private String cnsname;
	@Annotation.Column
	private String ensname;
	@Annotation.Column
	private int organization;
	@Annotation.Column
	private String img;
	@Annotation.Column
	private String type;
	@Annotation.Column
	private int hasfocus;
	@Annotation.Column
	private String desc;
	@Annotation.Column
	private int view = 0;
	@Annotation.Column
	private String ChamCNName;
	@Annotation.Column
	private String ChamCNAlias;
	@Annotation.Column
	private String surface;
	@Annotation.Column
	private int organizationid;
	@Annotation.Column
	private long startdate;
	@Annotation.Column
	private long enddate;

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		if (id != null) {
			this.id = id;
		} else {
			this.id = "";
		}
	}
	
	public String getName() {
		return cnname;
	}
	
	public void setName(String name) {
		this.cnname = name;
	}
	
	public String getType() {
		return type;
	}
	
	/**
	 * Keeps the raw code in organization and derives the label: 1 gives ATP, 2 gives WTA, and any
	 * other value, such as 0 or 5, gives ATP/WTA.
	 */
	public void setType(int type) {
		organization = type;
		if (type == 1) {
			this.type = ATP;
		} else if (type == 2) {
			this.type = WTA;
		} else {
			this.type = ATPWTA;
		}
	}
	
	public int getOrganization() {
		return organization;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public String getImg() {
		return img;
	}
	
	public void setImg(String img) {
		this.img = img;
	}
	
	/**
	 * Any nonzero stored value counts as focused.
	 */
	public boolean hasfocus() {
		return hasfocus != 0;
	}
	
	public void setHasfocus(int hasfocus) {
		this.hasfocus = hasfocus;
	}
	
	public int getView() {
		return view;
	}
	
	public void setView(int view) {
		this.view = view;
	}

	public String getChampion() {
		return ChamCNName;
	}

	public void setChampion(String champion) {
		this.ChamCNName = champion;
	}

	public void setStartDate(long date) {
		startdate = date;
	}

	/**
	 * startdate is read as epoch milliseconds, so a value never set formats as the epoch day.
	 */
	public String getStartDateString() {
		return SDF.format(new Date(startdate));
	}

	public void setEndDate(long date) {
		enddate = date;
	}

	public String getEndDateString() {
		return SDF.format(new Date(enddate));
	}

	public long getStartDate() {
		return startdate;
	}

	public long getEndDate() {
		return enddate;
	}

	@Override
	public boolean equals(Object other) {
		return (other != null && (other instanceof Schedule))
				&& this.id.equals(((Schedule) other).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
