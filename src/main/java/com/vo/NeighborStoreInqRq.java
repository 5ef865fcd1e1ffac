/*
 * Builds store-search bodies from coordinates and a search range, on the NeighborStoreInqRq
 * channel or on CardNeighborStoreInqRq when the constructor gets true. setInfo puts MainTypeId in
 * the third slot, and setInfoCard puts DeviceId there instead. Both put longitudes first and
 * SearchArea last.
 */
package com.vo;

public class NeighborStoreInqRq extends vo_XMLRequest
{
	//上層識別碼
	private String channelName = "NeighborStoreInqRq";
	//經度
	public String longitudes;
	//緯度
	public String latitude;
	//大類別編號
	public String MainTypeId;
	//參數判斷是否來自卡片
	private  int isFromCard;
	//卡片類型則需此參數
	public  String deviceId;
	//搜尋範圍
	public String searchArea;
	
	//設定資訊
	public String setInfo( String longitudes ,String latitude,String MainTypeId,String searchRange )
	{
		// The searchRange argument is stored in searchArea and goes out as the SearchArea element.
		// For example ("121.5","25.0","3","1000") yields longitudes 121.5, latitude 25.0,
		// MainTypeId 3 and SearchArea 1000.
		this.searchArea = searchRange;
		this.longitudes = longitudes;
		this.latitude = latitude;
		this.MainTypeId = MainTypeId;
		
	    return super.SetXmlSendData(channelName,"<longitudes>" + this.longitudes + "</longitudes>" +
	    									    "<latitude>" + this.latitude + "</latitude>" +
	    									    "<MainTypeId>" + this.MainTypeId + "</MainTypeId>" +
	    									    "<SearchArea>" + this.searchArea + "</SearchArea>");
	}
	//設定資訊(快速查詢卡片功能專用)
	public String setInfoCard( String longitudes ,String latitude,String deviceId,String searchRange )
	{
		this.searchArea =  searchRange ;
		this.longitudes = longitudes;
		this.latitude = latitude;
		this.deviceId = deviceId;
	    return super.SetXmlSendData(channelName,"<longitudes>" + this.longitudes + "</longitudes>" +
	    									    "<latitude>" + this.latitude + "</latitude>" +
	    									    "<DeviceId>" + this.deviceId + "</DeviceId>" +
	    									    "<SearchArea>" + this.searchArea + "</SearchArea>");
	}
	
	//建構
	public NeighborStoreInqRq(boolean cardFlag)
	{
		//true:加值特約商家
		if(cardFlag)
			this.channelName = "CardNeighborStoreInqRq";
	}
}
