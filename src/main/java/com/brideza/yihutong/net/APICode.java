/*
 * Declares one nested enum of plain constants; the outer class has no fields or methods of its own
 * and only scopes that enum.
 */
package com.brideza.yihutong.net;

/**
 * 管理所有接口常量
 */
public class APICode {

	/**
	 *  接口枚举
	 */
	public enum querySerlizeType{

		/**
		 * The constants have no fields or bodies, so each carries just its name and its ordinal in
		 * declaration order. Inserting or reordering constants shifts the ordinal of every later
		 * one.
		 */
		GetSeekerByUserIDAndPassword,
		UpdateDriverAfterTrue,
		GetAnnouncement,
		GetMemberDrivers,
		GetMemberDriverWaybill,
		GetVersionControl,
		GetWaybillContact,
		UpdateCargoLoad,
		UpdateCargoInfoPrice,
		InsertVehicleLatLong,
		GetSort,
		GetDriverInfo,
		GoodsId_List,
		GetOneCargoInfoByShake,
		GetParkByAreaName,
		InsertMemberDriverReg,
		GetMemberDriverPushInfo,
		UpdatePushInfo,
		InsertConfirmedWaybill,
		GetCargoInfoByDis,
		GetCargoInfoByArea,
    	UpdateCargoInfoPriceAndCargoLoad,
    	GetMemberDriverHasTrueWaybill,
    	UpdateLoginPwd,
    	/**
    	 * name() and valueOf use the exact spelling written here, including case, prefixes and
    	 * underscores.
    	 */
    	New_GetMemberDriverFinishWaybill,
    	New_GetMemberDriverAbandonedWaybill,
    	GetHasGiveUpOrdersByDriver_List,
    	
    	New_InsertAbandoned,
    	New_InsertConfirmedWaybillFresh,
    	New_GetAllCargoInfoFresh,
    	New_GetCargoInfoByAreaFresh,
    	New_GetMemberDriverPushInfoFresh,
    	GetWaitBidOrdersByDis_List,
    	GetPriceComment,
    	GetPic,
    	GetConsigneeCodeIsTrue,
    	UploadFileVehicle_Pic1,
    	UploadFileVehicle_Pic2,
    	UploadFileVehicle_Pic3,
    	UpdateCargoInfoMsg,
    	New_InsertVehicleLatLongBag,
    	New_GetCargoInfoContact,
    	New_GetMemberDriverAnnouncementByID,
    	New_GetMemberDriverAnnouncement,
    	SaveDriverPlan,
    	GetWaitBidOrders_List,
    	InsertDriverBidByCargoInfoID,
    	GetHasBidOrdersByDriver_List,
    	InsertDriverGiveUpByCargoInfoID,
    	GetWinBidOrdersByDriver_List,
    	UpdateOrdersByCargoInfoID,
    	GetWaitBidOrdersByArea_List,
    	GetFinisedOrdersByDriver_List,
    	GetHasFinisedOrdersByDriver_List,
    	UpdateDriverBidByCargoInfoID,
    	ReciverInputCodeByCargoInfoID,
    	SenderInputCodeByCargoInfoID,
    	GetDriverAnnouncement,
    	
		InsertVehicleLatLongBag,
    	UpImageBase64,
    	SaveDriverInfo,
    	
    	GetImageBase64,
    	GetAnnouncementByID,
    	
    	/**
    	 * This is the last constant and has no trailing comma, so adding one after it needs a
    	 * comma here.
    	 */
    	GetDriverPlan
    }

}
