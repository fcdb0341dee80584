/*
 * Serializable holder for a place at four levels, each with a name and an id, all starting as
 * empty strings. getId picks the most specific id that is set, checking only the qu, shi and sheng
 * ids.
 */
package com.brideza.yihutong.model;

import java.io.Serializable;

public class ModelAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sheng="";
	private String shi="";
	private String qu="";
	private String shangquan="";
	private String sheng_Id="";
	private String shi_Id="";
	private String qu_Id="";
	private String shangquan_Id="";
	
	
	public ModelAddress() {
		
	}
	/**
	 * Stores the arguments as given; a null id passed here or to a setter makes getId throw
	 * NullPointerException, since it calls equals on each checked field.
	 */
	public ModelAddress(String sheng, String shi, String qu, String shangquan,
			String sheng_Id, String shi_Id, String qu_Id, String shangquan_Id) {
		this.sheng = sheng;
		this.shi = shi;
		this.qu = qu;
		this.shangquan = shangquan;
		this.sheng_Id = sheng_Id;
		this.shi_Id = shi_Id;
		this.qu_Id = qu_Id;
		this.shangquan_Id = shangquan_Id;
	}


	public String getSheng() {
		return sheng;
	}
	public void setSheng(String sheng) {
		this.sheng = sheng;
	}
	public String getShi() {
		return shi;
	}
	public void setShi(String shi) {
		this.shi = shi;
	}
	public String getQu() {
		return qu;
	}
	public void setQu(String qu) {
		this.qu = qu;
	}
	public String getShangquan() {
		return shangquan;
	}
	public void setShangquan(String shangquan) {
		this.shangquan = shangquan;
	}
	public String getSheng_Id() {
		return sheng_Id;
	}
	public void setSheng_Id(String sheng_Id) {
		this.sheng_Id = sheng_Id;
	}
	public String getShi_Id() {
		return shi_Id;
	}
	public void setShi_Id(String shi_Id) {
		this.shi_Id = shi_Id;
	}
	public String getQu_Id() {
		return qu_Id;
	}
	public void setQu_Id(String qu_Id) {
		this.qu_Id = qu_Id;
	}
	public String getShangquan_Id() {
		return shangquan_Id;
	}
	public void setShangquan_Id(String shangquan_Id) {
		this.shangquan_Id = shangquan_Id;
	}
	
	@Override
	public String toString() {
		return "ModelAddress [sheng=" + sheng + ", shi=" + shi + ", qu=" + qu
				+ ", shangquan=" + shangquan + ", sheng_Id=" + sheng_Id
				+ ", shi_Id=" + shi_Id + ", qu_Id=" + qu_Id
				+ ", shangquan_Id=" + shangquan_Id + "]";
	}
	
	/**
	 * 返回已设置的最细一级的Id（区、市、省），都为空时返回空串
	 */
	public String getId(){
		String Id="";
		// Example: qu_Id "", shi_Id "12", sheng_Id "1" skips qu, returns "12" and never looks at
		// sheng; shangquan_Id is never consulted.
		if (!qu_Id.equals("")){
			Id = qu_Id;
		}
		else if(!shi_Id.equals("")){
			Id = shi_Id;
		}else if(!sheng_Id.equals("")){
			Id = sheng_Id;
		}
		return Id;
	}
	
}
