/*
 * Plain holder for one product record: every field is a String that starts as null and is read and
 * written only through its own getter and setter, with no checks or conversion.
 * BroadcastClassesAdapter filters these records by type and shows the other fields as text, adding
 * units where it needs them.
 */
package com.welvilin.broadcast;

/**
 * @ClassName: 招财进宝产品
 */
public class Broadcast {
    /**
     * Image URL for the product; it is set through setLogo, whose parameter is named pimage.
     */
    private String logo=null;      //产品图片地址
    private String trend=null;     //近期趋势
    private String pname=null;     //产品名称
    /**
     * Kept as a bare number string; the adapter adds "%" when it shows it.
     */
    private String qrnh=null;       //按合同年化收益
    /**
     * Kept without a unit; the adapter adds "元" when it shows it.
     */
    private String wfsy=null;      //万份收益
    private String ptime=null;     //是否结束
    private String platform=null;  //货币基金
    /**
     * The adapter calls getType().equals(...) on every record it holds, so this must be non-null
     * for any record placed in its list.
     */
    private String type=null;      //招财，进宝
    private String minbuy=null;    //最小投资额
    private String lcash=null;     //每天奖励
    private String scash=null;     //每卖出一个获利
    /**
     * Kept as a bare number; the adapter adds "倍" when it shows it.
     */
    private String hqbs=null;     //赚取是本金的几倍
    private String rate_id=null;   //内部商品ID
    private String jjgm=null;  //基金经理
    public String getJjgm() {
		return jjgm;
	}
	public void setJjgm(String jjgm) {
		this.jjgm = jjgm;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getMinbuy() {
		return minbuy;
	}
	public void setMinbuy(String minbuy) {
		this.minbuy = minbuy;
	}
	public String getLcash() {
		return lcash;
	}
	public void setLcash(String lcash) {
		this.lcash = lcash;
	}
	public String getScash() {
		return scash;
	}
	public void setScash(String scash) {
		this.scash = scash;
	}
	public String getHqbs() {
		return hqbs;
	}
	public void setHqbs(String hqbs) {
		this.hqbs = hqbs;
	}
	public String getRate_id() {
		return rate_id;
	}
	public void setRate_id(String rate_id) {
		this.rate_id = rate_id;
	}
	public String getPname() {
		return pname;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
	public String getQrnh() {
		return qrnh;
	}
	public void setQrnh(String qrnh) {
		this.qrnh = qrnh;
	}
	public String getWfsy() {
		return wfsy;
	}
	public void setWfsy(String wfsy) {
		this.wfsy = wfsy;
	}
	public String getPtime() {
		return ptime;
	}
	public void setPtime(String ptime) {
		this.ptime = ptime;
	}
	public String getTrend() {
		return trend;
	}
	public void setTrend(String trend) {
		this.trend = trend;
	}

    public String getLogo() {
        return logo;
    }

    /**
     * Only this setter's parameter name differs from its field; the value still goes into logo.
     */
    public void setLogo(String pimage) {
        this.logo = pimage;
    }
}
