/*
 * 替身：App 所用 SOAP 1.2 Web 服务 DriverWebService.asmx 的可运行替代实现，按 App 的调用方（net/SendMsg 及各界面）写成。
 * 只用 JDK（com.sun.net.httpserver、JDK 自带的 XML 解析器）。启动时从同目录的 seed.txt 读入种子数据，状态全部保存在内存中；
 * 每个应答都由当前状态和请求算出，命令会改变状态。Status "0" 表示成功。
 * 在项目根目录运行：java stubs/webservice/DriverWebService.java [端口]（127.0.0.1，默认 8085）；测试用 start(0) 在空闲端口启动。
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serves the driver app's SOAP calls and its uploaded photos from in-memory state that load()
 * builds before the server starts. chuli parses each request, takes the first element under Body
 * as the operation and that element's children as string parameters, and runs diaoyong while
 * holding the instance lock. tupian takes the same lock, so worker threads touch the lists one at
 * a time. diaoyong answers the public operations first. For the rest it requires
 * LoginName/PassWord and resolves CargoInfoID to a cargo map and to this driver's Dan. Cargo lists
 * go through kaifang or wode, then ye for paging and huohang for each row, and biao renders the
 * rows.
 */
public class DriverWebService {
	/**
	 * Relative path, so it resolves against the JVM's working directory.
	 */
	private static final String SEED = "stubs/webservice/seed.txt";
	/**
	 * Both the URL prefix of the photo context and the part tupian strips off to get the stored
	 * file name.
	 */
	private static final String PIC = "/UpFiles1/App/";
	/**
	 * Same shape shijian() produces, so time strings from the seed and from xianzai() sort
	 * chronologically as plain text.
	 */
	private static final DateTimeFormatter SHIJIAN = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	/** 种子文件 cargo 行的列；以 _ 开头的是内部字段（地区和商圈 id、起点坐标、发货方和收货方验证码），不直接放进应答 */
	private static final String[] HUOYUAN = { "CargoInfoID", "CargoNo", "CargoOwnerName", "CargoOwnerContact",
			"FromCompanyName", "_start", "_startPark", "StartAddress", "_lng", "_lat", "StartTime", "_end", "_endPark",
			"EndAddress", "EndTime", "ConsigneeName", "ConsigneeContact", "ToCompanyName", "CargoName",
			"CargoDescription", "CargoLoad", "CargoVolume", "CargoPacknum", "CargoPackage", "CargoRemarks", "HopePrice",
			"PayMethod", "CheckMemo", "CreateTime", "_sCode", "_rCode" };
	/** 司机对一条货源的状态 Status：0 未报价，1 已报价，3 待提货，4 运输中，5 已完成，6 已放弃 */
	private static final String[] ZHUANGTAI = { "未报价", "已报价", "", "待提货", "运输中", "已完成", "已放弃" };
	/** 同一状态的 ConfirmedWayBillStatus：0 未报价，1 已报价，2 货主已确认，3 已收货，4 已完成，5 已放弃 */
	private static final String[] YUNDAN = { "0", "1", "", "2", "3", "4", "5" };
	/**
	 * Each of these must equal its client-sent "<name>Before" value, or UpdateOrdersByCargoInfoID
	 * refuses the whole edit.
	 */
	private static final String[] XIUGAI = { "CargoName", "CargoLoad", "CargoVolume", "CargoPacknum", "CargoRemarks" };

	/** 司机 */
	static class Siji {
		/**
		 * A successful GetMemberDrivers returns this as its Status, and Dan.siji refers to it.
		 */
		int id;
		String login, mima, name, idCard, type, load, number, length;
		/**
		 * Null until the seed or InsertVehicleLatLongBag gives a position; null leaves the driver
		 * out of distance filtering and nearest-first sorting.
		 */
		Double lng, lat;
		/**
		 * File names under PIC, one per photo slot; "" until SaveDriverInfo stores a photo there.
		 */
		String[] pic = { "", "", "" };
		/**
		 * One plan per driver; SaveDriverPlan replaces it.
		 */
		Jihua jihua;
	}

	/** 司机签到的行程计划；地点是地区 id（省 3 位、市 6 位、区 9 位），商圈是商圈 id */
	static class Jihua {
		int id;
		/**
		 * time is always yyyy-MM-ddT00:00:00 for saved plans; seed plans may carry a clock time.
		 */
		String start, fromPark, end, toPark, time, type;
	}

	/** 司机对一条货源的报价、中标、完成或放弃 */
	static class Dan {
		long huo;
		/**
		 * status indexes ZHUANGTAI and YUNDAN, so it must stay within 0–6.
		 */
		int siji, status;
		/**
		 * time is the last change, the sort key in wode; seed orders take checkTime, else bidTime.
		 */
		String price = "", remark = "", bidTime = "", bidType = "", checkTime = "", reason = "", comment = "", s1 = "",
				s2 = "", s3 = "", time = "";
	}

	/**
	 * Stands in for "no order": status 0 and empty fields, so huohang reports 未报价; huohang only
	 * reads it.
	 */
	private static final Dan KONG = new Dan();

	private HttpServer server;
	private ExecutorService pool;
	/**
	 * Keys are 3/6/9-digit region ids plus business-district ids; insertion order is seed order,
	 * which fenlei lists and dingwei's first match follow.
	 */
	private final Map<String, String> quyu = new LinkedHashMap<String, String>();
	/**
	 * Position + 1 in leixing and changdu is the SortId and RootID the client sees.
	 */
	private final List<String> leixing = new ArrayList<String>(), changdu = new ArrayList<String>(),
			beizhu = new ArrayList<String>();
	private final List<Siji> siji = new ArrayList<Siji>();
	/**
	 * Each map is keyed by HUOYUAN in column order; edits through UpdateOrdersByCargoInfoID change
	 * the map every driver sees.
	 */
	private final List<Map<String, String>> huoyuan = new ArrayList<Map<String, String>>();
	private final List<Dan> dan = new ArrayList<Dan>();
	/**
	 * Each entry is { ID, title, content, from, CreateTime }.
	 */
	private final List<String[]> gonggao = new ArrayList<String[]>();
	private final Map<String, String[]> banben = new HashMap<String, String[]>();
	/**
	 * Photo file name → bytes; replaced photos stay here under their old names.
	 */
	private final Map<String, byte[]> wenjian = new HashMap<String, byte[]>();
	/**
	 * jihuaNo numbers plans from seed and SaveDriverPlan alike; picNo makes each stored photo name
	 * new.
	 */
	private int jihuaNo, picNo;

	/** 在 127.0.0.1 的 port 端口（0 为任一空闲端口）启动，每次都重新读入种子数据 */
	public static DriverWebService start(int port) throws IOException {
		DriverWebService w = new DriverWebService();
		// Seed is read before the socket opens, so no request sees partly loaded data.
		w.load();
		w.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		w.server.createContext("/App/webservice/DriverWebService.asmx", w::chuli);
		w.server.createContext(PIC, w::tupian);
		// Daemon worker threads do not by themselves keep the JVM alive.
		w.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "DriverWebService");
			t.setDaemon(true);
			return t;
		});
		// Requests run concurrently on this pool; shared state is guarded by synchronized(this).
		w.server.setExecutor(w.pool);
		w.server.start();
		return w;
	}

	public int getPort() {
		// With start(0) this is the port actually bound.
		return server.getAddress().getPort();
	}

	public String getServiceUrl() {
		return "http://127.0.0.1:" + getPort() + "/App/webservice/DriverWebService.asmx";
	}

	public String getPicUrl() {
		return "http://127.0.0.1:" + getPort() + PIC;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		// A non-numeric argument throws NumberFormatException before anything starts.
		DriverWebService w = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
		System.out.println("DriverWebService: " + w.getServiceUrl() + "  图片: " + w.getPicUrl());
	}

	// ---------------- 种子数据 ----------------

	private void load() throws IOException {
		for (String line : Files.readAllLines(Paths.get(SEED), StandardCharsets.UTF_8)) {
			// Only a "#" in the very first column marks a comment.
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			// The limit -1 keeps trailing empty columns, so a row ending in "||" still has every
			// index, such as an empty a[11] for no latitude.
			String[] a = line.split("\\|", -1);
			// Column 0 names the record kind, and the remaining columns depend on it.
			switch (a[0]) {
			case "region":
				quyu.put(a[1], a[2]);
				break;
			case "type":
				leixing.add(a[1]);
				break;
			case "length":
				changdu.add(a[1]);
				break;
			case "remark":
				beizhu.add(a[1]);
				break;
			case "version":
				banben.put(a[1], new String[] { a[2], a[3] });
				break;
			case "notice":
				gonggao.add(new String[] { a[1], a[2], a[3], a[4], shijian(a[5]) });
				break;
			case "driver": {
				Siji s = new Siji();
				s.id = Integer.parseInt(a[1]);
				s.login = a[2];
				s.mima = a[3];
				s.name = a[4];
				s.idCard = a[5];
				s.type = a[6];
				s.load = a[7];
				s.number = a[8];
				s.length = a[9];
				s.lng = a[10].isEmpty() ? null : Double.valueOf(a[10]);
				s.lat = a[11].isEmpty() ? null : Double.valueOf(a[11]);
				siji.add(s);
				break;
			}
			case "plan": {
				Jihua j = new Jihua();
				// Seed plans get ids 1, 2, … in file order.
				j.id = ++jihuaNo;
				j.start = a[2];
				j.fromPark = a[3];
				j.end = a[4];
				j.toPark = a[5];
				j.time = shijian(a[6]);
				j.type = a[7];
				// The driver row must come earlier in the file; otherwise siji(int) returns null
				// here.
				siji(Integer.parseInt(a[1])).jihua = j;
				break;
			}
			case "cargo": {
				Map<String, String> c = new LinkedHashMap<String, String>();
				for (int i = 0; i < HUOYUAN.length; i++) {
					// Offset by one because a[0] is the kind; StartTime, EndTime and CreateTime go
					// through shijian.
					c.put(HUOYUAN[i], HUOYUAN[i].endsWith("Time") ? shijian(a[i + 1]) : a[i + 1]);
				}
				huoyuan.add(c);
				break;
			}
			case "order": {
				Dan d = new Dan();
				d.huo = Long.parseLong(a[1]);
				d.siji = Integer.parseInt(a[2]);
				d.status = Integer.parseInt(a[3]);
				d.price = a[4];
				d.remark = a[5];
				d.bidTime = shijian(a[6]);
				d.bidType = a[7];
				d.checkTime = shijian(a[8]);
				d.reason = a[9];
				d.comment = a[10];
				d.s1 = a[11];
				d.s2 = a[12];
				d.s3 = a[13];
				d.time = d.checkTime.isEmpty() ? d.bidTime : d.checkTime;
				dan.add(d);
				break;
			}
			default:
				// Any unknown kind aborts start().
				throw new IOException("种子数据无法识别：" + line);
			}
		}
	}

	/** 种子里的时间："2024-05-01 08:30"，或相对今天的天数 "-3 08:30"、"+1"；输出 yyyy-MM-ddTHH:mm:ss */
	static String shijian(String s) {
		// Example: "-3 08:30" gives the date three days before today followed by T08:30:00. "+1"
		// gives tomorrow at T00:00:00, and an absolute date is kept as written.
		if (s.isEmpty()) {
			return "";
		}
		String[] a = s.split(" ");
		// Only a signed number counts as relative; "3" would be taken as a date string.
		String ri = a[0].matches("[+-]\\d+") ? LocalDate.now().plusDays(Integer.parseInt(a[0])).toString() : a[0];
		return ri + "T" + (a.length > 1 ? a[1] : "00:00") + ":00";
	}

	static String xianzai() {
		// Same format as SHIJIAN, so new times sort correctly against seed times.
		return LocalDateTime.now().format(SHIJIAN);
	}

	// ---------------- HTTP ----------------

	private void chuli(HttpExchange ex) throws IOException {
		// op starts as "" so the fault path can run before parsing sets it.
		String op = "", jieguo;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// Needed for getElementsByTagNameNS and getLocalName; without it getLocalName gives
			// null.
			f.setNamespaceAware(true);
			// "*" accepts Body in any namespace; no Body makes item(0) null, and the resulting
			// exception becomes a fault.
			Node body = f.newDocumentBuilder().parse(ex.getRequestBody()).getElementsByTagNameNS("*", "Body").item(0);
			Element e = zi(body).get(0);
			op = e.getLocalName();
			Map<String, String> p = new HashMap<String, String>();
			// Each child element becomes one parameter by local name, with its text trimmed; a
			// repeated name keeps the last value.
			for (Element x : zi(e)) {
				// SendMsg 把 null 参数写成 "null"
				String t = x.getTextContent().trim();
				p.put(x.getLocalName(), "null".equals(t) ? "" : t);
			}
			synchronized (this) {
				jieguo = diaoyong(op, p);
			}
			// diaoyong returns null only for an operation neither switch knows.
			if (jieguo == null) {
				throw new IllegalArgumentException("未知的操作：" + op);
			}
		} catch (Exception x) {
			// Every failure, including bad XML and exceptions from diaoyong, becomes HTTP 500 with
			// a Sender fault carrying the escaped message.
			fasong(ex, 500, "<soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code><soap:Reason>"
					+ "<soap:Text xml:lang=\"zh\">" + esc(String.valueOf(x.getMessage())) + "</soap:Text></soap:Reason></soap:Fault>");
			return;
		}
		// jieguo is already XML from msg or biao, so it goes in unescaped.
		fasong(ex, 200, "<" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>" + jieguo + "</" + op
				+ "Result></" + op + "Response>");
	}

	private static List<Element> zi(Node n) {
		List<Element> l = new ArrayList<Element>();
		// Keeps element children only, skipping whitespace text between them.
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c.getNodeType() == Node.ELEMENT_NODE) {
				l.add((Element) c);
			}
		}
		return l;
	}

	private static void fasong(HttpExchange ex, int code, String body) throws IOException {
		byte[] b = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		// The body is built in full first so the exact Content-Length can be sent.
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	/** SaveDriverInfo 存下的照片，作为 Pic_URL 下的文件提供 */
	private void tupian(HttpExchange ex) throws IOException {
		byte[] b;
		synchronized (this) {
			// Example: path /UpFiles1/App/d3_1_7.jpg looks up key d3_1_7.jpg.
			b = wenjian.get(ex.getRequestURI().getPath().substring(PIC.length()));
		}
		if (b == null) {
			// -1 tells HttpServer there is no body.
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "image/jpeg");
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	static String esc(String s) {
		// "&" goes first so the entities added later are not escaped twice.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** 命令的应答，也表示“没有数据” */
	static String msg(String status, String text) {
		return "<getreturn><returnmsg><Status>" + esc(status) + "</Status><Msg>" + esc(text) + "</Msg></returnmsg></getreturn>";
	}

	/** 数据行：NewDataSet/ds；没有行时为 getreturn */
	static String biao(List<Map<String, String>> rows) {
		// An empty list becomes Status 1 "暂无数据" rather than an empty NewDataSet.
		if (rows.isEmpty()) {
			return msg("1", "暂无数据");
		}
		StringBuilder b = new StringBuilder("<NewDataSet>");
		for (Map<String, String> r : rows) {
			b.append("<ds>");
			for (Map.Entry<String, String> e : r.entrySet()) {
				b.append('<').append(e.getKey()).append('>').append(esc(e.getValue())).append("</").append(e.getKey()).append('>');
			}
			b.append("</ds>");
		}
		return b.append("</NewDataSet>").toString();
	}

	static String v(Map<String, String> p, String k) {
		String s = p.get(k);
		return s == null ? "" : s;
	}

	/**
	 * Blank or non-numeric text gives -1, and leading zeros vanish: "00000012" gives 12.
	 */
	static long shu(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** 正数价格，原样返回；否则 null */
	static String jiage(String s) {
		try {
			// Example: "12.50" is kept, while "0", "-3" and "abc" give null.
			return Double.parseDouble(s) > 0 ? s.trim() : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Equal as trimmed text, or as numbers, so "12" matches "12.0".
	 */
	static boolean xiangtong(String a, String b) {
		if (a.trim().equals(b.trim())) {
			return true;
		}
		try {
			return Double.parseDouble(a) == Double.parseDouble(b);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Arguments alternate key, value; insertion order fixes the element order in the XML.
	 */
	static Map<String, String> hang(String... kv) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put(kv[i], kv[i + 1]);
		}
		return r;
	}

	// ---------------- 操作 ----------------

	private String diaoyong(String op, Map<String, String> p) {
		// Operations in this switch need no login; their credential names are UserName/Password,
		// not LoginName/PassWord.
		switch (op) {
		case "GetMemberDrivers": {
			Siji s = siji(v(p, "UserName"));
			// On success Status carries the driver id, not "0".
			return s != null && s.mima.equals(v(p, "Password")) ? msg(s.id + "", "登录成功") : msg("-1", "用户名或密码错误");
		}
		case "InsertMemberDriverReg": {
			// Vehicle fields are checked first, then phone and password, then uniqueness; only the
			// first failure is reported.
			String cuo = jiancha(p);
			if (cuo == null && (v(p, "RequestPhone").isEmpty() || v(p, "Password").isEmpty())) {
				cuo = "请填写手机号和密码";
			}
			if (cuo == null && siji(v(p, "RequestPhone")) != null) {
				cuo = "该手机号已注册";
			}
			if (cuo != null) {
				return msg("-1", cuo);
			}
			Siji s = new Siji();
			// New id is the largest existing id + 1, or 1 when there are no drivers.
			for (Siji x : siji) {
				s.id = Math.max(s.id, x.id);
			}
			s.id++;
			s.login = v(p, "RequestPhone");
			s.mima = v(p, "Password");
			tian(s, p);
			siji.add(s);
			return msg("0", "注册成功，请登录");
		}
		case "UpdateLoginPwd": {
			Siji s = siji(v(p, "LoginName"));
			if (s == null || !s.mima.equals(v(p, "LoginPwd"))) {
				return msg("-1", "原密码错误");
			}
			if (v(p, "newPwd").isEmpty()) {
				return msg("-1", "新密码不能为空");
			}
			s.mima = v(p, "newPwd");
			return msg("0", "密码修改成功");
		}
		case "GetSort":
			return fenlei(v(p, "module"), v(p, "SortId"));
		case "GetParkByAreaName": {
			String qu = dingwei(v(p, "Province"), v(p, "City"), v(p, "Area"));
			// Only a match down to a 9-digit district lists parks; a province- or city-level match
			// answers "暂无商圈".
			return qu.length() == 9 ? fenlei("6", qu) : msg("1", "暂无商圈");
		}
		case "GetVersionControl": {
			String[] b = banben.get(v(p, "StepUpSystem"));
			return b == null ? msg("1", "暂无版本信息") : biao(Collections.singletonList(hang("VersionCode", b[0], "UpdateAdress", b[1])));
		}
		case "GetPriceComment": {
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			for (int i = 0; i < beizhu.size(); i++) {
				l.add(hang("ID", i + 1 + "", "Comment", beizhu.get(i)));
			}
			return biao(l);
		}
		default:
			break;
		}
		// Checked before the operation is known, so an unknown operation with bad credentials gets
		// Status -1, not a fault.
		Siji s = siji(v(p, "LoginName"));
		if (s == null || !s.mima.equals(v(p, "PassWord"))) {
			return msg("-1", "用户名或密码错误");
		}
		// Looked up once for every case below; c is null when CargoInfoID is missing or unknown,
		// and then d is null too.
		Map<String, String> c = huo(shu(v(p, "CargoInfoID")));
		Dan d = c == null ? null : dan(c, s);
		switch (op) {
		case "GetDriverAnnouncement": {
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			for (String[] g : gonggao) {
				// isnew is "1" for notices created within the last seven days.
				boolean xin = LocalDateTime.parse(g[4]).isAfter(LocalDateTime.now().minusDays(7));
				l.add(hang("ID", g[0], "AnnouncementTitle", g[1], "AnnouncementContent", g[2], "AnnouncementFrom", g[3],
						"CreateTime", g[4], "isnew", xin ? "1" : "0"));
			}
			// Text sort on CreateTime works because every time has the same fixed format.
			l.sort(Comparator.comparing((Map<String, String> r) -> r.get("CreateTime")).reversed());
			return biao(l);
		}
		case "GetAnnouncementByID":
			for (String[] g : gonggao) {
				// Compared numerically, so ID "007" finds notice 7.
				if (shu(g[0]) == shu(v(p, "ID"))) {
					return biao(Collections.singletonList(hang("ID", g[0], "title", g[1], "content", g[2],
							"AnnouncementFrom", g[3], "CreateTime", g[4])));
				}
			}
			return msg("1", "公告不存在");
		case "GetWaitBidOrders_List":
			return biao(ye(kaifang(s), s, p));
		case "GetWaitBidOrdersByArea_List": {
			String qi = v(p, "StartArea"), zhi = v(p, "EndArea");
			return biao(ye(kaifang(s).stream().filter(x -> zai(qi, x.get("_start")) && zai(zhi, x.get("_end")))
					.collect(Collectors.toList()), s, p));
		}
		case "GetWaitBidOrdersByDis_List": {
			double km;
			try {
				km = Double.parseDouble(v(p, "Distance"));
			} catch (NumberFormatException e) {
				// An unparseable Distance becomes -1, which turns the distance filter off.
				km = -1;
			}
			double k = km;
			// With a usable Distance, a driver with no position gets no rows.
			return biao(ye(kaifang(s).stream().filter(x -> k < 0 || s.lng != null && juli(s, x) <= k)
					.collect(Collectors.toList()), s, p));
		}
		case "GetOneCargoInfoByShake": {
			Set<Long> yi = new HashSet<Long>();
			// Ids the client has already shown; bad entries become -1 and exclude nothing.
			for (String x : v(p, "GoodsId_List").split(",")) {
				yi.add(shu(x));
			}
			List<Map<String, String>> l = kaifang(s).stream().filter(x -> !yi.contains(shu(x.get("CargoInfoID"))))
					.collect(Collectors.toList());
			if (s.lng != null) {
				// Nearest first when the driver has a position; otherwise kaifang's newest-first
				// order stands.
				l.sort(Comparator.comparingDouble(x -> juli(s, x)));
			}
			return l.isEmpty() ? msg("1", "暂无更多货源") : biao(Collections.singletonList(huohang(l.get(0), s)));
		}
		case "InsertDriverBidByCargoInfoID": {
			if (c == null) {
				return msg("-1", "货源不存在");
			}
			// Refused once any driver's order on this cargo is 3–5, even if this driver has none.
			if (chengjiao(c)) {
				return msg("-1", "该货源已成交，不能报价");
			}
			// Any existing order blocks a new bid, including one given up (status 6).
			if (d != null) {
				return msg("-1", d.status == 6 ? "您已放弃该货源" : "您已对该货源报价，请勿重复报价");
			}
			String jia = jiage(v(p, "TransPrice"));
			if (jia == null) {
				return msg("-1", "请输入正确的价格");
			}
			d = new Dan();
			d.huo = shu(c.get("CargoInfoID"));
			d.siji = s.id;
			// A new bid starts at status 1; later statuses come from the seed or the code checks
			// below.
			d.status = 1;
			d.price = jia;
			d.remark = v(p, "PriceRemarks");
			d.bidTime = d.time = xianzai();
			d.bidType = "1";
			dan.add(d);
			return msg("0", "报价成功，请等待货主确认");
		}
		case "UpdateDriverBidByCargoInfoID": {
			// Only a plain bid (status 1) can be repriced; later stages are locked.
			if (d == null || d.status != 1) {
				return msg("-1", "没有可修改的报价");
			}
			String jia = jiage(v(p, "TransPrice"));
			if (jia == null) {
				return msg("-1", "请输入正确的价格");
			}
			d.price = jia;
			d.bidTime = d.time = xianzai();
			return msg("0", "报价修改成功");
		}
		case "GetHasBidOrdersByDriver_List":
			// Status ranges: 1 bids, 3–4 won, 5 finished, 6 given up.
			return biao(ye(wode(s, 1, 1), s, p));
		case "GetWinBidOrdersByDriver_List":
			return biao(ye(wode(s, 3, 4), s, p));
		case "GetHasFinisedOrdersByDriver_List": {
			List<Map<String, String>> l = ye(wode(s, 5, 5), s, p);
			for (Map<String, String> r : l) {
				for (String k : new String[] { "Comment", "StarLevel1", "StarLevel2", "StarLevel3" }) {
					// Finished rows always carry the comment keys, "" when there is no comment.
					r.putIfAbsent(k, "");
				}
			}
			return biao(l);
		}
		case "GetHasGiveUpOrdersByDriver_List":
			return biao(ye(wode(s, 6, 6), s, p));
		case "SenderInputCodeByCargoInfoID":
		case "ReciverInputCodeByCargoInfoID": {
			boolean fa = op.startsWith("Sender");
			// The sender code moves 3→4 with _sCode and the receiver code moves 4→5 with _rCode,
			// which is why status++ is enough.
			if (d == null || d.status != (fa ? 3 : 4)) {
				return msg("-1", fa ? "该运单不在待提货状态" : "该运单不在运输中");
			}
			if (!v(p, "sCode").equals(c.get(fa ? "_sCode" : "_rCode"))) {
				return msg("-1", fa ? "发货验证码错误" : "收货验证码错误");
			}
			d.status++;
			d.time = xianzai();
			return msg("0", "验证成功");
		}
		case "UpdateOrdersByCargoInfoID": {
			// Only orders at status 3 or 4; d non-null also means c is non-null.
			if (d == null || d.status < 3 || d.status > 4) {
				return msg("-1", "只能修改进行中的订单");
			}
			if (!v(p, "sCode").equals(c.get("_sCode"))) {
				return msg("-1", "客户验证码错误");
			}
			String jia = jiage(v(p, "TransportPrice"));
			if (jia == null || v(p, "CargoLoad").isEmpty()) {
				return msg("-1", "请输入正确的价格和重量");
			}
			// Every Before value is compared before anything is written, so a stale client changes
			// nothing.
			boolean bian = !xiangtong(d.price, v(p, "TransportPriceBefore"));
			for (String k : XIUGAI) {
				bian |= !xiangtong(c.get(k), v(p, k + "Before"));
			}
			if (bian) {
				return msg("-1", "订单已被修改，请刷新后重试");
			}
			// Writes into the shared cargo map, so other drivers' rows show the new values too.
			for (String k : XIUGAI) {
				c.put(k, v(p, k));
			}
			d.price = jia;
			d.time = xianzai();
			return msg("0", "订单修改成功");
		}
		case "InsertDriverGiveUpByCargoInfoID": {
			// Allowed from any status up to 4; status 6 then hides the cargo from kaifang and
			// blocks new bids.
			if (d == null || d.status > 4) {
				return msg("-1", "该运单不能放弃");
			}
			if (v(p, "GiveUpReason").isEmpty()) {
				return msg("-1", "请输入放弃原因");
			}
			d.status = 6;
			d.reason = v(p, "GiveUpReason");
			d.time = xianzai();
			return msg("0", "已放弃该运单");
		}
		case "GetWaybillContact": {
			// This operation uses CargoID, not CargoInfoID, and does not need an order.
			Map<String, String> x = huo(shu(v(p, "CargoID")));
			return x == null ? msg("-1", "货源不存在") : biao(Collections.singletonList(huohang(x, s)));
		}
		case "GetDriverInfo": {
			// RootIDs are position + 1, so a type or length missing from the seed lists gives "0".
			Map<String, String> r = hang("MemberDriverID", s.id + "", "LoginName", s.login, "DriverName", s.name,
					"IdCard", s.idCard, "VehicleType", s.type, "VehicleType_RootID", leixing.indexOf(s.type) + 1 + "",
					"VehicleLoad", s.load, "VehicleNumber", s.number, "VehicleLength", s.length,
					"VehicleLong_RootID", changdu.indexOf(s.length) + 1 + "");
			for (int i = 0; i < 3; i++) {
				r.put("pic" + (i + 1) + "_url", s.pic[i]);
			}
			return biao(Collections.singletonList(r));
		}
		case "SaveDriverInfo": {
			String cuo = jiancha(p);
			if (cuo != null) {
				return msg("-1", cuo);
			}
			tian(s, p);
			for (int i = 0; i < 3; i++) {
				// A slot with empty or undecodable data keeps its old photo.
				byte[] b = zhaopian(v(p, "ImagesBase64_" + (i + 1)));
				if (b != null) {
					// Example: driver 3, slot 2, seventh photo stored gives d3_2_7.jpg.
					s.pic[i] = "d" + s.id + "_" + (i + 1) + "_" + (++picNo) + ".jpg";
					wenjian.put(s.pic[i], b);
				}
			}
			return msg("0", "保存成功");
		}
		case "GetDriverPlan": {
			Jihua j = s.jihua;
			if (j == null) {
				return msg("1", "暂无签到信息");
			}
			Map<String, String> r = hang("PlanID", j.id + "");
			weizhi(r, "Start", "From", j.start);
			r.put("StartPark", j.fromPark);
			weizhi(r, "End", "To", j.end);
			r.put("EndPark", j.toPark);
			r.put("StartTime", j.time);
			r.put("Type", j.type);
			return biao(Collections.singletonList(r));
		}
		case "SaveDriverPlan": {
			String qi = dingwei(v(p, "StartProvince"), v(p, "StartCity"), v(p, "StartArea"));
			String zhi = dingwei(v(p, "EndProvince"), v(p, "EndCity"), v(p, "EndArea"));
			if (qi.isEmpty() || zhi.isEmpty()) {
				return msg("-1", "请选择出发地和目的地");
			}
			LocalDate ri;
			try {
				// Month and day parse with or without a leading zero; a clock time is rejected.
				ri = LocalDate.parse(v(p, "StartTime"), DateTimeFormatter.ofPattern("uuuu-M-d"));
			} catch (DateTimeParseException e) {
				return msg("-1", "请选择正确的时间");
			}
			// Today is allowed; only earlier dates are refused.
			if (ri.isBefore(LocalDate.now())) {
				return msg("-1", "出发时间不能早于今天");
			}
			Jihua j = new Jihua();
			j.id = ++jihuaNo;
			j.start = qi;
			j.fromPark = v(p, "FromPark");
			j.end = zhi;
			j.toPark = v(p, "ToPark");
			j.time = ri + "T00:00:00";
			// An empty Type defaults to "1".
			j.type = v(p, "Type").isEmpty() ? "1" : v(p, "Type");
			s.jihua = j;
			return msg("0", "签到成功");
		}
		case "InsertVehicleLatLongBag":
			try {
				// Both values are parsed before either is stored, so bad input keeps the old
				// position.
				double lng = Double.parseDouble(v(p, "Longitude")), lat = Double.parseDouble(v(p, "Latitude"));
				s.lng = lng;
				s.lat = lat;
			} catch (NumberFormatException e) {
				return msg("-1", "位置数据无效");
			}
			return msg("0", "位置已上传");
		case "GetConsigneeCodeIsTrue":
			for (Dan x : dan) {
				Map<String, String> h = huo(x.huo);
				// Passes when any of this driver's status-4 orders has a cargo whose receiver code
				// matches.
				if (x.siji == s.id && x.status == 4 && h.get("_rCode").equals(v(p, "sCode"))) {
					return msg("0", "验证通过，运单号：" + h.get("CargoNo"));
				}
			}
			return msg("-1", "验证码不正确");
		default:
			return null;
		}
	}

	// ---------------- 查询 ----------------

	private Siji siji(String login) {
		// Returns the first driver with this login, or null.
		for (Siji s : siji) {
			if (s.login.equals(login)) {
				return s;
			}
		}
		return null;
	}

	private Siji siji(int id) {
		for (Siji s : siji) {
			if (s.id == id) {
				return s;
			}
		}
		return null;
	}

	/** 货源 id 按数字比较（详情页和推送把 id 补零到 8 位） */
	private Map<String, String> huo(long id) {
		for (Map<String, String> c : huoyuan) {
			if (shu(c.get("CargoInfoID")) == id) {
				return c;
			}
		}
		return null;
	}

	private Dan dan(Map<String, String> c, Siji s) {
		long id = shu(c.get("CargoInfoID"));
		// First match wins; new bids cannot make a second order for the same driver and cargo.
		for (Dan d : dan) {
			if (d.huo == id && d.siji == s.id) {
				return d;
			}
		}
		return null;
	}

	/** 已有司机中标（待提货、运输中或已完成）的货源不再接受报价 */
	private boolean chengjiao(Map<String, String> c) {
		long id = shu(c.get("CargoInfoID"));
		for (Dan d : dan) {
			if (d.huo == id && d.status >= 3 && d.status <= 5) {
				return true;
			}
		}
		return false;
	}

	/** 可报价、且该司机没有放弃过的货源，最新发布的在前 */
	private List<Map<String, String>> kaifang(Siji s) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : huoyuan) {
			Dan d = dan(c, s);
			if (!chengjiao(c) && (d == null || d.status != 6)) {
				l.add(c);
			}
		}
		l.sort(Comparator.comparing((Map<String, String> c) -> c.get("CreateTime")).reversed());
		return l;
	}

	/** 该司机状态在 lo..hi 之间的货源，最近变动的在前 */
	private List<Map<String, String>> wode(Siji s, int lo, int hi) {
		List<Dan> l = new ArrayList<Dan>();
		for (Dan d : dan) {
			if (d.siji == s.id && d.status >= lo && d.status <= hi) {
				l.add(d);
			}
		}
		// Sorted by d.time as text, newest first.
		l.sort(Comparator.comparing((Dan d) -> d.time).reversed());
		// Yields cargo maps; huohang later looks the order up again for each row.
		return l.stream().map(d -> huo(d.huo)).collect(Collectors.toList());
	}

	/** 分页（PageSize 或 Pagesize，CurrentPage 从 1 起）并做成数据行 */
	private List<Map<String, String>> ye(List<Map<String, String>> l, Siji s, Map<String, String> p) {
		// Defaults are 10 rows and page 1. Example: PageSize 5, CurrentPage 3 skips 10 and returns
		// rows 11–15; a page past the end comes out as "暂无数据".
		long n = shu(p.containsKey("PageSize") ? v(p, "PageSize") : v(p, "Pagesize")), ye = shu(v(p, "CurrentPage"));
		n = n > 0 ? n : 10;
		ye = ye > 0 ? ye : 1;
		return l.stream().skip((ye - 1) * n).limit(n).map(c -> huohang(c, s)).collect(Collectors.toList());
	}

	/** 货源的一行：货源的全部字段，加上该司机自己的报价和状态 */
	private Map<String, String> huohang(Map<String, String> c, Siji s) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> e : c.entrySet()) {
			// Fields starting with "_" are left out and replaced by names and codes below.
			if (!e.getKey().startsWith("_")) {
				r.put(e.getKey(), e.getValue());
			}
		}
		didian(r, "Start", c.get("_start"), c.get("_startPark"));
		didian(r, "End", c.get("_end"), c.get("_endPark"));
		// Example: "…T08:30:00" becomes "… 08:30"; CreateTime must have at least 16 characters.
		r.put("CreateTime_C", c.get("CreateTime").substring(0, 16).replace('T', ' '));
		Dan d = dan(c, s);
		// With no order the row reports status 0 and empty bid fields.
		d = d == null ? KONG : d;
		r.put("TransportPrice", d.price);
		r.put("PriceRemarks", d.remark);
		r.put("BidTime", d.bidTime);
		r.put("BidType", d.bidType);
		r.put("Status", d.status + "");
		r.put("Status_C", ZHUANGTAI[d.status]);
		r.put("CheckTime", d.checkTime);
		r.put("ConfirmedWayBillStatus", YUNDAN[d.status]);
		// IsPush is "1" when the driver's plan matches the cargo's start or end.
		r.put("IsPush", tuijian(c, s) ? "1" : "0");
		if (!d.reason.isEmpty()) {
			r.put("GiveUpReason", d.reason);
		}
		if (!d.comment.isEmpty()) {
			r.putAll(hang("Comment", d.comment, "StarLevel1", d.s1, "StarLevel2", d.s2, "StarLevel3", d.s3));
		}
		return r;
	}

	/** 起点或终点落在该司机签到的行程里 */
	private boolean tuijian(Map<String, String> c, Siji s) {
		Jihua j = s.jihua;
		// Prefix match, so a 6-digit city in the plan covers every 9-digit district under it.
		return j != null && (c.get("_start").startsWith(j.start) || c.get("_end").startsWith(j.end));
	}

	private void didian(Map<String, String> r, String q, String id, String park) {
		r.put(q + "Province", ming(id, 3));
		r.put(q + "City", ming(id, 6));
		r.put(q + "Area", ming(id, 9));
		// An empty or unknown park id gives "".
		r.put(q + "Park", park.isEmpty() ? "" : quyu.getOrDefault(park, ""));
	}

	/** 计划的地点：各级 id（EndProvince…）和名称（ToProvince_C…） */
	private void weizhi(Map<String, String> r, String q, String c, String id) {
		String[] k = { "Province", "City", "Area" };
		for (int i = 0; i < 3; i++) {
			// Example: a 6-digit id gives a 3-digit Province, the full 6-digit City and an empty
			// Area.
			r.put(q + k[i], id.length() >= 3 * i + 3 ? id.substring(0, 3 * i + 3) : "");
			r.put(c + k[i] + "_C", ming(id, 3 * i + 3));
		}
	}

	private String ming(String id, int n) {
		// Name of the n-digit prefix, or "" when the id is shorter or the prefix is not in quyu.
		return id.length() >= n ? quyu.getOrDefault(id.substring(0, n), "") : "";
	}

	/** 地区条件：空或“请选择”为不限；数字为任一级地区 id；否则为省市区名称连写的开头（直辖市不重复写市名） */
	private boolean zai(String v, String id) {
		if (v.isEmpty() || "请选择".equals(v)) {
			return true;
		}
		if (v.matches("\\d+")) {
			return id.startsWith(v);
		}
		String sheng = ming(id, 3), shi = ming(id, 6);
		// Text is matched from the start of the joined names, so a province name alone matches
		// every district in that province.
		return ((shi.equals(sheng) ? sheng : sheng + shi) + ming(id, 9)).startsWith(v);
	}

	/** 由省、市、区（名称或 id）找到最细一级能对上的地区 id，都对不上时为 "" */
	private String dingwei(String... v) {
		String id = "";
		for (String x : v) {
			String zhao = null;
			for (Map.Entry<String, String> e : quyu.entrySet()) {
				String k = e.getKey();
				// Each step looks for a key exactly 3 digits longer than the id so far, starting
				// with it, equal to x or to its name after gui; the first in seed order wins.
				if (zhao == null && k.length() == id.length() + 3 && k.startsWith(id)
						&& (k.equals(x) || gui(e.getValue()).equals(gui(x)))) {
					zhao = k;
				}
			}
			// Stops at the first blank or unmatched level, keeping the deepest id found; "" when
			// even the province fails.
			if (x.isEmpty() || zhao == null) {
				break;
			}
			id = zhao;
		}
		return id;
	}

	/** “北京”与“北京市”、“江苏”与“江苏省”视为同一地名 */
	static String gui(String s) {
		// Drops one trailing 省 or 市; a lone "市" is left as it is.
		return s.length() > 1 && (s.endsWith("省") || s.endsWith("市")) ? s.substring(0, s.length() - 1) : s;
	}

	/** GetSort：模块 6 是地区（省、市、区，区下是商圈），模块 1 车型、109 车长的 SortId 是从 1 起的序号 */
	private String fenlei(String module, String id) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		// Lists the children of id, so an empty SortId gives the provinces and a district id gives
		// its parks.
		if ("6".equals(module)) {
			for (Map.Entry<String, String> e : quyu.entrySet()) {
				if (e.getKey().length() == id.length() + 3 && e.getKey().startsWith(id)) {
					l.add(hang("SortId", e.getKey(), "SortName", e.getValue()));
				}
			}
		} else if (("1".equals(module) || "109".equals(module)) && id.isEmpty()) {
			// A non-empty SortId for modules 1 or 109, or any other module, yields no rows and
			// "暂无数据".
			List<String> x = "1".equals(module) ? leixing : changdu;
			for (int i = 0; i < x.size(); i++) {
				l.add(hang("SortId", i + 1 + "", "SortName", x.get(i)));
			}
		}
		return biao(l);
	}

	static double juli(Siji s, Map<String, String> c) {
		double f1 = Math.toRadians(s.lat), f2 = Math.toRadians(Double.parseDouble(c.get("_lat")));
		double dl = Math.toRadians(Double.parseDouble(c.get("_lng")) - s.lng);
		double a = Math.pow(Math.sin((f2 - f1) / 2), 2) + Math.cos(f1) * Math.cos(f2) * Math.pow(Math.sin(dl / 2), 2);
		// Haversine formula with an Earth radius of 6371, giving kilometres; s.lat and s.lng must
		// be non-null and the cargo's _lat/_lng numeric.
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	/** 车辆资料的检查（注册和保存共用），有错时返回提示 */
	private String jiancha(Map<String, String> p) {
		if (!leixing.contains(v(p, "VehicleType"))) {
			return "请选择车辆类型";
		}
		if (!changdu.contains(v(p, "VehicleLength"))) {
			return "请选择车辆长度";
		}
		// The load must be a positive number, checked the same way as a price.
		if (jiage(v(p, "VehicleLoad")) == null) {
			return "请选择车辆荷载";
		}
		if (v(p, "VehicleNumber").isEmpty() || v(p, "DriverName").isEmpty() || v(p, "IdCard").isEmpty()) {
			return "请填写车牌号、姓名和身份证号";
		}
		return null;
	}

	private static void tian(Siji s, Map<String, String> p) {
		// Copies the six vehicle and identity fields; login and password stay unchanged.
		s.type = v(p, "VehicleType");
		s.length = v(p, "VehicleLength");
		s.load = v(p, "VehicleLoad");
		s.number = v(p, "VehicleNumber");
		s.name = v(p, "DriverName");
		s.idCard = v(p, "IdCard");
	}

	/** Base64 的照片（App 发来的是 JPEG）；空的或无法解码的不存，原照片保留 */
	static byte[] zhaopian(String b64) {
		try {
			// The MIME decoder skips line breaks in the data; an empty string decodes to no bytes
			// and so gives null.
			byte[] b = Base64.getMimeDecoder().decode(b64);
			return b.length > 0 ? b : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
