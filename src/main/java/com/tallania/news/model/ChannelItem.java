/*
 * A channel row that DBHelper stores in the channel table, keyed by id; every String column starts
 * empty and type starts at 0.
 */
package com.tallania.news.model;

import org.fenvedor.library.db.Annotation;

/**
 * 频道: a channel row; selected is "1" for the user's channels and "0" for the others.
 */
@Annotation.Table(name = "channel")
public class ChannelItem {

	@Annotation.Column
	@Annotation.Primary
	private String id = "";

	@Annotation.Column
	private String cid = "";

	@Annotation.Column
	private String name = "";

	/**
	 * Kept as text, so ordering by this column in SQLite sorts as strings: "10" comes before "9".
	 */
	@Annotation.Column
	private String orderId = "";

	@Annotation.Column
	private String selected = "";

	/**
	 * The only INTEGER column; DBHelper reads it with getInt and leaves it at 0 when the stored
	 * value is null.
	 */
	@Annotation.Column
	private int type;

	/**
	 * DBHelper's cursor2Bean creates each row through this no-argument constructor before filling
	 * the fields by reflection.
	 */
	public ChannelItem() {}

	public ChannelItem(String id, String cid, String name, String orderId, String selected, int type) {
		this.id = id;
		this.cid = cid;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
		this.type = type;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getCid() { return cid; }
	public void setCid(String cid) { this.cid = cid; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getOrderId() { return orderId; }
	public void setOrderId(String orderId) { this.orderId = orderId; }
	public String getSelected() { return selected; }
	public void setSelected(String selected) { this.selected = selected; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
}
