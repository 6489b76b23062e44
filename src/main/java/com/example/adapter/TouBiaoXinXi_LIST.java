/*
 * Holds one tender list entry as plain strings. The constructor fills it once, and the list
 * adapters read it through getters. Counts, flags and the category are all stored as text, so the
 * adapters compare them with equals and display them unchanged.
 */
package com.example.adapter;

/**
 *列表项实体类
 **/
public class TouBiaoXinXi_LIST {

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	// 标题
	private String title;
	private String zan;
	private String id;
	private String hangye;
	private String diqu;
	private String fabutime;
	private String ShareUrl;
	private String DianZan_Count;
	private String PingLunCount;
	private String LiuLan_Count;
	/**
	 * Like flag: the adapters treat "1" as already liked and any other value as not liked.
	 */
	private String zaned;

	/**
	 * 简介
	 */
	private String summery;

	/**
	 * Passed unchanged to handleClick_more when a row's more or share control is clicked.
	 */
	private String faved;
	/**
	 * Category code; TouBiaoListView_adpter_XiuiGai maps "1" to "4" to a colored title strip.
	 */
	private String cate;

	public String getFaved() {
		return faved;
	}

	public void setFaved(String faved) {
		this.faved = faved;
	}

	public String getSummery() {
		return summery;
	}

	public void setSummery(String summery) {
		this.summery = summery;
	}

	public String getZaned() {
		return zaned;
	}

	public void setZaned(String zaned) {
		this.zaned = zaned;
	}

	public String getLiuLan_Count() {
		return LiuLan_Count;
	}

	public void setLiuLan_Count(String liuLan_Count) {
		LiuLan_Count = liuLan_Count;
	}

	public String getShareUrl() {
		return ShareUrl;
	}

	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}

	public String getPingLunCount() {
		return PingLunCount;
	}

	public void setPingLunCount(String pingLunCount) {
		PingLunCount = pingLunCount;
	}

	public String getDianZan_Count() {
		return DianZan_Count;
	}

	public void setDianZan_Count(String dianZan_Count) {
		DianZan_Count = dianZan_Count;
	}

	public String getHangye() {
		return hangye;
	}

	public void setHangye(String hangye) {
		this.hangye = hangye;
	}

	public String getDiqu() {
		return diqu;
	}

	public void setDiqu(String diqu) {
		this.diqu = diqu;
	}

	public String getFabutime() {
		return fabutime;
	}

	public void setFabutime(String fabutime) {
		this.fabutime = fabutime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	// ID
	public String getID() {
		// Returns id, the same field that setId writes.
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/*构造方法*/
	public TouBiaoXinXi_LIST(String title, String id, String zan,
							 String hangye, String Diqu, String fabutime, String ShareUrl,
							 String PingLunShu, String DianZanShu, String liulan_Count,
							 String zaned, String summery, String faved, String cate) {
		// Parameter order differs from field order: the comment count PingLunShu comes before the
		// like count DianZanShu, and Diqu is stored in diqu.
		super();
		this.title = title;
		this.id = id;
		this.zan = zan;
		this.hangye = hangye;
		this.diqu = Diqu;
		this.fabutime = fabutime;
		this.ShareUrl = ShareUrl;
		this.DianZan_Count = DianZanShu;
		this.PingLunCount = PingLunShu;
		this.LiuLan_Count = liulan_Count;
		this.zaned = zaned;
		this.summery = summery;
		this.faved = faved;
		this.cate = cate;
	}

	public String getzan() {
		return zan;
	}

	public void setzan(String zan) {
		this.zan = zan;

	}
}
