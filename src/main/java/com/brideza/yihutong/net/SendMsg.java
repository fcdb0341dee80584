/*
 * Sends a named operation with string parameters to a SOAP 1.2 web service by HTTP POST and
 * returns that operation's result node as a Map. getNetworkData is the entry point: ComposeXMLInfo
 * builds the envelope, MsgToWeb posts it to Service_URL and reads the reply into one string, and
 * getResult parses it with dom4j, turns it into nested maps through XmlUtils.Dom2Map and walks
 * down Body, then the operation's Response element, then its Result element. The serlizetype value
 * alone chooses which element names are looked up, so it has to match APIName for the intended
 * result to be found. A network error, a non-200 status or unparsable XML all come back as null
 * rather than as an exception.
 */
package com.brideza.yihutong.net;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

public class SendMsg {
    /**
     * MsgToWeb reads this static field on every call, so assigning a new value redirects every
     * later request. All operations share this one endpoint; only the element inside the SOAP body
     * says which operation is meant.
     */
    public static String Service_URL = "http://203.0.113.10:885/App/webservice/DriverWebService.asmx";
	public static String Pic_URL= "http://203.0.113.10:885/UpFiles1/App/";


	/**
	 * Blocking call: it waits up to the connect and read timeouts below, so on Android it has to
	 * run off the main thread, where network access throws. It returns the Result map for the
	 * operation chosen by serlizetype, or null on any failure, so callers must check for null
	 * before reading fields.
	 */
	@SuppressWarnings("rawtypes")
	public Map getNetworkData(String APIName, HashMap<String, String> param,
							  APICode.querySerlizeType serlizetype){
		String xmlInfo = ComposeXMLInfo(APIName, param);
        return MsgToWeb(xmlInfo, serlizetype);
	}

	/**
	 * Posts the envelope and returns the parsed result. The connection is disconnected on the
	 * success path, on the non-200 path and in the IOException handler. A DocumentException from
	 * getResult is raised after disconnect, so its handler only logs. Both handlers fall through
	 * to the final return of null.
	 */
	@SuppressWarnings({"rawtypes" })
	private Map MsgToWeb(String xmlInfo, APICode.querySerlizeType serlizetype){
		InputStream is;
		URL url;
		HttpURLConnection conn = null;
		try {
			// Content-Length must count bytes, not chars, so it is taken from the encoded array
			// rather than xmlInfo.length(); a Chinese character, for example, is one char but
			// three UTF-8 bytes, the default charset on Android.
			byte[] data = xmlInfo.getBytes();
			url = new URL(Service_URL);    
		    conn = (HttpURLConnection) url.openConnection();    
		    conn.setRequestMethod("POST");
		    // Connecting may take at most 5 seconds and waiting for reply data up to 30 seconds.
		    // Either limit ends the call with a SocketTimeoutException, which the IOException
		    // handler turns into null.
		    conn.setConnectTimeout(5000);  
		    conn.setReadTimeout(30000);
		    // Needed before getOutputStream below, which otherwise refuses to give a request body
		    // stream.
		    conn.setDoOutput(true);
		    conn.setRequestProperty("Content-Type",    
		            "text/xml; charset=utf-8");   
		    conn.setRequestProperty("Content-Length",   
		            String.valueOf(data.length));   
		    OutputStream os = conn.getOutputStream();
		    OutputStreamWriter outStream = new OutputStreamWriter(os);   
		    outStream.write(xmlInfo);  
		    outStream.flush(); 
		    // Closing the writer finishes the request body, which must be complete before
		    // getResponseCode reads the status line.
		    outStream.close();
		    
		    // getResponseCode blocks until the server's status arrives. Any status other than 200,
		    // such as the 500 that SOAP services commonly send with a fault, gives null without
		    // reading the body.
		    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
		    	is = conn.getInputStream();
		    	// The whole reply is buffered as one string before parsing, so the result is only
		    	// available once the full response has arrived.
		    	String str = convertStreamToString(is);
		    	is.close();
		    	conn.disconnect();
				// getResult throws DocumentException for malformed XML; the handler below catches
				// it and the method returns null.
				return getResult(str, serlizetype);
		    }else {
				conn.disconnect();
				return null;
			}
		} catch (IOException e) {
			// conn is still null when the URL is rejected or openConnection fails, hence the check
			// before disconnecting.
			if(conn != null){
				conn.disconnect();
			}
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each case reads Body, then <Operation>Response, then <Operation>Result, casting each level
	 * to Map. For GetDriverInfo, for example, it returns the map found at Body,
	 * GetDriverInfoResponse, GetDriverInfoResult. The caller gets that innermost map, or null
	 * where a case decides there is no result.
	 */
	@SuppressWarnings("rawtypes")
	private Map getResult(String backinfo, APICode.querySerlizeType serlizetype) throws DocumentException{
		Document docment = DocumentHelper.parseText(backinfo);
		Map map =  XmlUtils.Dom2Map(docment);
		Map result ;
		// Enum values without a case here fall to the default and yield null, so a new operation
		// needs its own case before any result from it can be read.
		switch (serlizetype) {
		case GetSeekerByUserIDAndPassword:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("GetSeekerByUserIDAndPasswordResponse"))
					.get("GetSeekerByUserIDAndPasswordResult");
			break;
		case UpdateDriverAfterTrue:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("UpdateDriverAfterTrueResponse"))
					.get("UpdateDriverAfterTrueResult");
			break;
		// For this operation the whole parsed reply is only written to the log; the caller gets
		// null whatever the server answered.
		case New_InsertVehicleLatLongBag:{
		    Log.i("GPS\u00a0Back","jasonback:  "+map.toString());
        	result = null;
		}
			break;
		case UpImageBase64:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("UpImageBase64Response"))
					.get("UpImageBase64Result");
			break;
		case SaveDriverInfo:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("SaveDriverInfoResponse"))
					.get("SaveDriverInfoResult");
			break;
		case InsertVehicleLatLongBag:
			result = (Map) ((Map) ((Map) map.get("Body"))
							.get("InsertVehicleLatLongBagResponse"))
					.get("InsertVehicleLatLongBagResult");
			break;
		case GetImageBase64:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("GetImageBase64Response"))
					.get("GetImageBase64Result");
		    break;
		case GetParkByAreaName:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("GetParkByAreaNameResponse"))
					.get("GetParkByAreaNameResult");
			break;
		case GetAnnouncement:
			// Guarded cases first turn the Response node into text. toStr gives null when the node
			// is missing, and an empty string means the Response carries nothing, so both give
			// null instead of indexing further; only otherwise is the Result map looked up. The
			// same pattern repeats for the list-style operations below.
			String str_map = toStr(((Map) map.get("Body")).get("GetAnnouncementResponse"));
			result = "".equals(str_map) || str_map == null? null :
					(Map) ((Map) ((Map) map.get("Body"))
							.get("GetAnnouncementResponse"))
							.get("GetAnnouncementResult");
			break;
		case GetAnnouncementByID:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("GetAnnouncementByIDResponse"))
					.get("GetAnnouncementByIDResult");
		break;
		case GetMemberDrivers:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("GetMemberDriversResponse"))
					.get("GetMemberDriversResult");
			break;
		case GetMemberDriverWaybill:
			// str_map was declared in the GetAnnouncement case; switch cases share one scope, so
			// later cases reuse that variable instead of declaring it again.
			str_map = toStr(((Map) map.get("Body")).get("GetMemberDriverWaybillResponse"));
			result = "".equals(str_map) || str_map == null ? null :
					(Map) ((Map) ((Map) map.get("Body"))
							.get("GetMemberDriverWaybillResponse"))
							.get("GetMemberDriverWaybillResult");
			break;

		case GetVersionControl:
			str_map = toStr(((Map) map.get("Body")).get("GetVersionControlResponse"));
			result = "".equals(str_map) || str_map == null ? null :
					(Map) ((Map) ((Map) map.get("Body"))
							.get("GetVersionControlResponse"))
							.get("GetVersionControlResult");
			break;
		case GetWaybillContact:
			str_map = toStr(((Map) map.get("Body")).get("GetWaybillContactResponse"));
			result = "".equals(str_map) || str_map == null ? null :
					(Map) ((Map) ((Map) map.get("Body"))
							.get("GetWaybillContactResponse"))
							.get("GetWaybillContactResult");
			break;
		case UpdateCargoLoad:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("UpdateCargoLoadResponse"))
					.get("UpdateCargoLoadResult");
			break;
		case UpdateCargoInfoPrice:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("UpdateCargoInfoPriceResponse"))
					.get("UpdateCargoInfoPriceResult");
			break;
		case InsertVehicleLatLong:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("InsertVehicleLatLongResponse"))
					.get("InsertVehicleLatLongResult");
			break;
		case GetSort:
			// Unlike the guarded cases this one calls toString directly, so it tests only for an
			// empty string and expects GetSortResponse to be present in Body.
			String GetSortResponse = ((Map) map.get("Body")).get("GetSortResponse").toString();
			result = "".equals(GetSortResponse) ? null :
					(Map) ((Map) ((Map) map.get("Body"))
							.get("GetSortResponse"))
							.get("GetSortResult");
			break;
		case GetDriverInfo:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("GetDriverInfoResponse"))
					.get("GetDriverInfoResult");
			break;
		case GetOneCargoInfoByShake:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("GetOneCargoInfoByShakeResponse"))
					.get("GetOneCargoInfoByShakeResult");
			break;
		case InsertMemberDriverReg:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("InsertMemberDriverRegResponse"))
					.get("InsertMemberDriverRegResult");
			break;
		case GetMemberDriverPushInfo:
			str_map = toStr(((Map) map.get("Body")).get("GetMemberDriverPushInfoResponse"));
			result = "".equals(str_map) || str_map == null ? null :
					(Map) ((Map) ((Map) map.get("Body"))
							.get("GetMemberDriverPushInfoResponse"))
							.get("GetMemberDriverPushInfoResult");
			break;
		case UpdatePushInfo:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("UpdatePushInfoResponse"))
					.get("UpdatePushInfoResult");
			break;
		case InsertConfirmedWaybill:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("InsertConfirmedWaybillResponse"))
					.get("InsertConfirmedWaybillResult");
		    break;
		case GetCargoInfoByDis:
			str_map = toStr(((Map) map.get("Body")).get("GetCargoInfoByDisResponse"));
			result = "".equals(str_map) || str_map == null ? null :
					(Map) ((Map) ((Map) map.get("Body"))
							.get("GetCargoInfoByDisResponse"))
							.get("GetCargoInfoByDisResult");
			break;
		case GetCargoInfoByArea:
			str_map = toStr(((Map) map.get("Body")).get("GetCargoInfoByAreaResponse"));
			result = "".equals(str_map) || str_map == null ? null :
					(Map) ((Map) ((Map) map.get("Body"))
							.get("GetCargoInfoByAreaResponse"))
							.get("GetCargoInfoByAreaResult");
		    break;
		case UpdateCargoInfoPriceAndCargoLoad:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("UpdateCargoInfoPriceAndCargoLoadResponse"))
					.get("UpdateCargoInfoPriceAndCargoLoadResult");
			break;
		case GetMemberDriverHasTrueWaybill:
			str_map = toStr(((Map) map.get("Body")).get("GetMemberDriverHasTrueWaybillResponse"));
			result = "".equals(str_map) || str_map == null ? null :
					(Map) ((Map) ((Map) map.get("Body"))
							.get("GetMemberDriverHasTrueWaybillResponse"))
							.get("GetMemberDriverHasTrueWaybillResult");
		    break;
		case UpdateLoginPwd:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("UpdateLoginPwdResponse"))
					.get("UpdateLoginPwdResult");
			break;
		case New_GetAllCargoInfoFresh:
			str_map = toStr(((Map) map.get("Body")).get("New_GetAllCargoInfoFreshResponse"));
			result = "".equals(str_map) || str_map == null ? null :
					(Map) ((Map) ((Map) map.get("Body"))
							.get("New_GetAllCargoInfoFreshResponse"))
							.get("New_GetAllCargoInfoFreshResult");
			break;
		case New_InsertConfirmedWaybillFresh:
			result =(Map) ((Map) ((Map) map.get("Body"))
					.get("New_InsertConfirmedWaybillFreshResponse"))
					.get("New_InsertConfirmedWaybillFreshResult");
			break;
		case New_InsertAbandoned:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("New_InsertAbandonedResponse"))
					.get("New_InsertAbandonedResult");
			break;
		case New_GetCargoInfoByAreaFresh:
			str_map = toStr(((Map) map.get("Body")).get("New_GetCargoInfoByAreaFreshResponse"));
			result = "".equals(str_map) || str_map == null ? null :
					(Map) ((Map) ((Map) map.get("Body"))
							.get("New_GetCargoInfoByAreaFreshResponse"))
							.get("New_GetCargoInfoByAreaFreshResult");
			break;
		case New_GetMemberDriverPushInfoFresh:
			str_map = toStr(((Map) map.get("Body")).get("New_GetMemberDriverPushInfoFreshResponse"));
			result = "".equals(str_map) || str_map == null ? null :
					(Map) ((Map) ((Map) map.get("Body"))
							.get("New_GetMemberDriverPushInfoFreshResponse"))
							.get("New_GetMemberDriverPushInfoFreshResult");
			break;
		case New_GetMemberDriverFinishWaybill:
			str_map = toStr(((Map) map.get("Body")).get("New_GetMemberDriverFinishWaybillResponse"));
			result = "".equals(str_map) || str_map == null ? null :
					(Map) ((Map) ((Map) map.get("Body"))
							.get("New_GetMemberDriverFinishWaybillResponse"))
							.get("New_GetMemberDriverFinishWaybillResult");
			break;
		case New_GetMemberDriverAbandonedWaybill:
			str_map = toStr(((Map) map.get("Body"))
					.get("New_GetMemberDriverAbandonedWaybillResponse"));
			result = "".equals(str_map) || str_map == null ? null :
					(Map) ((Map) ((Map) map.get("Body"))
							.get("New_GetMemberDriverAbandonedWaybillResponse"))
							.get("New_GetMemberDriverAbandonedWaybillResult");
			break;

		case GetPic:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("GetPicResponse"))
					.get("GetPicResult");
			break;
		case GetPriceComment:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("GetPriceCommentResponse"))
					.get("GetPriceCommentResult");
			break;
		case GetConsigneeCodeIsTrue:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("GetConsigneeCodeIsTrueResponse"))
					.get("GetConsigneeCodeIsTrueResult");
			break;
		case GetHasGiveUpOrdersByDriver_List:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("GetHasGiveUpOrdersByDriver_ListResponse"))
					.get("GetHasGiveUpOrdersByDriver_ListResult");
			break;
		case UploadFileVehicle_Pic1:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("UploadFileVehicle_Pic1Response"))
					.get("UploadFileVehicle_Pic1Result");
			break;
		case UploadFileVehicle_Pic2:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("UploadFileVehicle_Pic2Response"))
					.get("UploadFileVehicle_Pic2Result");
			break;
		case UploadFileVehicle_Pic3:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("UploadFileVehicle_Pic3Response"))
					.get("UploadFileVehicle_Pic3Result");
			break;
		case UpdateCargoInfoMsg:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("UpdateCargoInfoMsgResponse"))
					.get("UpdateCargoInfoMsgResult");
		    break;
		case New_GetCargoInfoContact:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("New_GetCargoInfoContactResponse"))
					.get("New_GetCargoInfoContactResult");
		    break;
		case New_GetMemberDriverAnnouncementByID:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("New_GetMemberDriverAnnouncementByIDResponse"))
					.get("New_GetMemberDriverAnnouncementByIDResult");
			break;
		case New_GetMemberDriverAnnouncement:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("New_GetMemberDriverAnnouncementResponse"))
					.get("New_GetMemberDriverAnnouncementResult");
		    break;
		case SaveDriverPlan:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("SaveDriverPlanResponse"))
					.get("SaveDriverPlanResult");
			break;
		case GetDriverPlan:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("GetDriverPlanResponse"))
					.get("GetDriverPlanResult");
			break;
		case GetWaitBidOrders_List:
			map.get("Body");
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("GetWaitBidOrders_ListResponse"))
					.get("GetWaitBidOrders_ListResult");
			break;
		case InsertDriverBidByCargoInfoID:
			map.get("Body");
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("InsertDriverBidByCargoInfoIDResponse"))
					.get("InsertDriverBidByCargoInfoIDResult");
			break;
		case GetHasBidOrdersByDriver_List:
			map.get("Body");
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("GetHasBidOrdersByDriver_ListResponse"))
					.get("GetHasBidOrdersByDriver_ListResult");
		    break;
		case InsertDriverGiveUpByCargoInfoID:
			map.get("Body");
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("InsertDriverGiveUpByCargoInfoIDResponse"))
					.get("InsertDriverGiveUpByCargoInfoIDResult");
			break;
		case GetWinBidOrdersByDriver_List:
			map.get("Body");
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("GetWinBidOrdersByDriver_ListResponse"))
					.get("GetWinBidOrdersByDriver_ListResult");
		    break;
		case UpdateOrdersByCargoInfoID:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("UpdateOrdersByCargoInfoIDResponse"))
					.get("UpdateOrdersByCargoInfoIDResult");
			break;
		case GetWaitBidOrdersByDis_List:
			str_map = toStr(((Map) map.get("Body")).get("GetWaitBidOrdersByDis_ListResponse"));
			result = "".equals(str_map) || str_map == null ? null :
					(Map) ((Map) ((Map) map.get("Body"))
							.get("GetWaitBidOrdersByDis_ListResponse"))
							.get("GetWaitBidOrdersByDis_ListResult");
		    break;
		case GetWaitBidOrdersByArea_List:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("GetWaitBidOrdersByArea_ListResponse"))
					.get("GetWaitBidOrdersByArea_ListResult");
		    break;
		case GetHasFinisedOrdersByDriver_List:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("GetHasFinisedOrdersByDriver_ListResponse"))
					.get("GetHasFinisedOrdersByDriver_ListResult");
			break;
		case UpdateDriverBidByCargoInfoID:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("UpdateDriverBidByCargoInfoIDResponse"))
					.get("UpdateDriverBidByCargoInfoIDResult");
		    break;
		case ReciverInputCodeByCargoInfoID:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("ReciverInputCodeByCargoInfoIDResponse"))
					.get("ReciverInputCodeByCargoInfoIDResult");
		    break;
		case SenderInputCodeByCargoInfoID:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("SenderInputCodeByCargoInfoIDResponse"))
					.get("SenderInputCodeByCargoInfoIDResult");
		    break;
		case GetDriverAnnouncement:
			result = (Map) ((Map) ((Map) map.get("Body"))
					.get("GetDriverAnnouncementResponse"))
					.get("GetDriverAnnouncementResult");
			break;

		    default:      
			result = null;      
			break;
		}
		// A null here reaches getNetworkData's caller unchanged, just like a network failure, so
		// both look the same from outside.
		return result;
	}

	//没有该节点时为null
	private String toStr(Object o){
		// getResult tests this value against both the empty string and null, so returning null for
		// a missing node keeps toString from being called on it.
		return o == null ? null : o.toString();
	}

	/**
	 * Reads line by line and joins the lines without separators, so line breaks in the reply,
	 * including any inside element text, are gone before parsing. If reading fails partway, the
	 * text read so far is returned as it is and passed on to getResult.
	 */
	private String convertStreamToString(InputStream is){
		// InputStreamReader uses the default charset, which on Android is UTF-8, matching the
		// charset the request declares.
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuffer buffer = new StringBuffer();
		String line = "";
		try {
			while ((line = in.readLine()) != null) {
			    buffer.append(line);
		    }
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}

	/**
	 * Builds one SOAP 1.2 envelope whose body holds an APIName element in the service namespace,
	 * with one child element per parameter. For example, APIName GetDriverInfo with param {UserID:
	 * "a&b"} gives <GetDriverInfo xmlns=...><UserID>a&amp;b</UserID></GetDriverInfo> inside
	 * soap12:Body. An empty map gives an APIName element with no children.
	 */
	private String ComposeXMLInfo(String APIName, HashMap<String, String> param){
		String paramStr = "";
		// HashMap iteration order is unspecified, so the parameter elements are not written in the
		// order they were put into the map.
		Iterator iter = param.keySet().iterator();
		while(iter.hasNext()){		
			String key = iter.next().toString();
			String val = param.get(key);			
			// Values pass through htmlEncode, so &, <, >, quotes and apostrophes in user text
			// become entities and cannot break the XML. Keys are inserted as they are and must
			// already be valid element names. A null value becomes the text "null" through
			// String.valueOf, not an empty element.
			paramStr += "<" + key + ">" + TextUtils.htmlEncode(String.valueOf(val)) + "</" + key + ">";
		}
		
		// APIName is used as the element name inside the body and names the operation the service
		// runs; the matching Response and Result element names are what getResult looks for.
		String xmlInfo = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
					"<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">" +
					"<soap12:Body>" +
					"<" + APIName + " xmlns=\"http://tempuri.org/\">" +
					paramStr + 
					"</" + APIName + ">" +
					"</soap12:Body>" +
					"</soap12:Envelope>";
		return xmlInfo;
	}
}
