/*
 * Holds one device record for the app, stored in a database through xUtils on the annotated fields
 * and passed between components through Java serialization. Most members are plain getters and
 * setters. The rest derive values from a few fields. The sub_type code is read through
 * getSubTypeField into the shake, fish-eye and bulb flags, which combine with relation_type and
 * ruthority in the permission checks. device_id supplies the fallback P2P id and the MAC address
 * text, and video_type is parsed into a list of Definition entries; getDefinitions writes a
 * default video_type back into the object when it is empty.
 */
package arz.comone.beans;

import android.text.TextUtils;

import arz.comone.constant.MyConstant;
import arz.comone.p2pcry.DeviceStatusEnum;
import arz.comone.ui.play.Definition;
import arz.comone.utils.Llog;
import arz.comone.utils.Sscanf;
import arz.comone.utils.TypeConversion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ViewDeviceJson")
public class ViewDeviceJson implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "device_id")
	private String device_id;// 子设备id
	@Column(name = "device_name")
	private String device_name;// 子设备名称
	@Column(name = "p2p_server_ip")
	private String p2p_server_ip;// p2p服务器ip
	/**
	 * When nonzero, getDeviceP2PCryID formats this value instead of taking the tail of device_id.
	 */
	private int p2p_id;
	private String master_user_id;
	private String relation_id;
	private String user_id;
	/**
	 * 设备类型值, 按十进制位组合, 见 {@link #getSubTypeField(int)}
	 */
	private int sub_type;
	private int sub_device_type;
	private String user_name;
	private int relation_type; // 权限关系,0：超级用户；1：普通用户
	private String device_mark;
	private String device_note;
	private String register_time;
	private String relation_time;
	private String device_version;
	private String master_user_name;
	private String device_produce_num;
	private int product_num;
	private String device_version_num;
	/**
	 * Starts as the offline status from DeviceStatusEnum until a setter or the database loader
	 * replaces it.
	 */
	private int device_status = DeviceStatusEnum.DEFAULT_OFF_LINE
			.getStatusType();
	private int device_type;
	/**
	 * isCanShake and isCanBulb compare this with SHARE_LEVEL_V_2; level 1 grants neither control
	 * to a non-master user.
	 */
	private int ruthority; // 共享权限 2 或 1
	private String nickname;
	private String platform; // 平台
	private String device_fish_id;// 鱼眼狗设备id
	private String video_type; // 视频格式
	private String audio_type; // 音频支持情况
	private long start_time; // 服务开始时间
	private long end_time; // 服务截止时间
	private boolean state; // true有服务，false无服务
	private String store_type; // 设备拥有服务
	private String card_id; // 摄像头绑定的安防卡id，如果无绑定，则为null
	// ---------------------------设备复制及修改====
	@Column(isId = true, name = "id")
	private int id; // 设备的数据库id， 与其他任何id均无关
	@Column(name = "cameraUserName")
	public String cameraUserName = "admin";
	@Column(name = "cameraPassword")
	public String cameraPassword = "88888888";
	public int cameraConnectStatus;
	public int cameraLoginStatus;

	/**
	 * 连接设备的用户数。 0：没人连接，1：有一个人连接，>=2：有两个或以上人连接。
	 */
	public int currentUserCount;
	public int maxUserCount;
	private String wifiModifyTag;
	private boolean isRotate = false;

	private String bind_name;
	private boolean bind_state;// true绑定，false解绑

	/**
	 * 索引1~3取 sub_type 末两位中的对应二进制位, 索引4~6取十位数字中的对应二进制位
	 * 
	 * @param index
	 *            要获取的属性索引, 从1开始计数
	 * @return index处的值, 索引越界时为-1
	 */
	private int getSubTypeField(int index) {
		// Stays -1 only for an index outside 1..6, which is the case the debug line logs; every
		// index in range ends as 0 or 1 after the mask below.
		int value = -1;
		if (index > 0 && index <= 6) {
			if (index <= 3) {
				// Example: sub_type 12 gives 12 % 100 = 12, binary 1100; index 1 shifts by 0 and
				// masks to 0, index 3 shifts by 2 to 3 and masks to 1.
				value = (sub_type % 100) >> (index - 1);
			} else {
				// Indexes 4 to 6 shift the tens digit by 0 to 2 places; for sub_type 12 the tens
				// digit is 1, so index 4 gives 1 and index 5 gives 0.
				value = ((sub_type / 10) % 10) >> (index - 3 - 1);
			}
			// Keeps only the lowest bit so each caller can compare the result directly with 0 or
			// 1.
			value &= 1;
		} else
			Llog.debug("\u7d22\u5f15\u8d85\u51fa\u5c5e\u6027\u503c\u5b9a\u4e49\u8303\u56f4");
		return value;
	}

	/**
	 * 是否是摇头机
	 * 
	 **/
	private boolean isShakeDevice() {
		boolean isShake;
		// Index 1 is always in range, so a device counts as a shake device exactly when the lowest
		// bit of sub_type % 100 is clear; sub_type 12 is one.
		int lastField = getSubTypeField(1);
		isShake = lastField == 0;
		Llog.debug("isShakeDevice     subType：" + sub_type + "; lastField:"
				+ lastField + "; *** isShake:" + isShake);
		return isShake;
	}

	/**
	 * 是否是鱼眼狗
	 * 
	 **/
	public boolean isFishDevice() {
		// Bit 1 of sub_type % 100 marks a fish-eye device; for sub_type 12 that bit is 0, so this
		// returns false.
		int lastField = getSubTypeField(2);
		return lastField == FISH_YES;
	}

	/**
	 * 是否是灯泡
	 * 
	 **/
	public boolean isBulbDevice() {
		boolean isBulb;
		// Bit 2 of sub_type % 100 marks a bulb; for sub_type 12 it is 1, so this returns true.
		int lastField = getSubTypeField(3);
		isBulb = lastField == BULB_YES;
		Llog.debug("isFishDevice    subType：" + sub_type + "; lastField:"
				+ lastField + "; *** isBulb:" + isBulb);
		return isBulb;
	}

	public boolean isAPDevice() {
		boolean isAP = false;
		// The prefix comes from MyConstant; device_id must be set before this call, since no null
		// check precedes startsWith.
		if (getDevice_id().startsWith(MyConstant.AP_DEVICE_ID_PREFIX)) {
			isAP = true;
		}
		return isAP;
	}

	public static final int RELATION_TYPE_MASTER = 0;

	/** 判断是否是主用户 **/
	public boolean isMasterUser() {
		// Only 0 is the master relation; 1, an ordinary user, and any other value return false.
		if(relation_type == RELATION_TYPE_MASTER)
			return true;
		return false;
	}

	public boolean isCanShake() {
		// Needs the shake bit and, in addition, either the master relation or share level 2; a
		// level-1 shared user never gets shake control.
		return isShakeDevice() && (isMasterUser() || ruthority == SHARE_LEVEL_V_2);
	}

	public boolean isCanBulb() {
		return isBulbDevice() && (isMasterUser() || ruthority == SHARE_LEVEL_V_2);
	}

	public static final int SHARE_LEVEL_V_2 = 2;
	public static final int SHARE_LEVEL_V_1 = 1;

	/** 是否有无卡 **/
	public static final int CTR_CARD = 1;
	/** 是否摇头机 **/
	public static final int CTR_SHAKE = 0;

	public static final int BULB_YES = 1;
	public static final int FISH_YES = 1;

	public static final int BULB_NO = 0;
	public static final int FISH_NO = 0;

	@Deprecated
	public static final int DEVICE_TYPE_CARD = 1001;
	@Deprecated
	public static final int DEVICE_TYPE_SHAKE = 1000;
	@Deprecated
	public static final int DEVICE_TYPE_FISH = 1002;

	/** 根据 video_type 中的分辨率生成可选清晰度列表 */
	public List<Definition> getDefinitions() {
		// Read before the empty check because the fish bit decides which default resolution set is
		// used.
		boolean isFish = isFishDevice();
		if (TextUtils.isEmpty(video_type)) {
			if (isFish) {
				// The default is assigned to the field itself, so later getVideo_type and toString
				// calls also see it.
				video_type = "640*480,1280*960,0*0";
			} else {
				video_type = "640*360,1280*720,1920*1080";
			}

		}
		// Reads three width*height pairs in order, each number as an integer.
		Object[] output = Sscanf.scan(video_type, "%i*%i,%i*%i,%i*%i", 1, 2,
				3, 4, 5, 6);
		Llog.info("getDefinitions      output length = " + output.length);
		List<Definition> definitions = new ArrayList<>();

		// Steps by two so each pass takes one width and the height after it.
		for (int i = 0; i < output.length; i += 2) {
			int width = (Integer) output[i];
			int height = (Integer) output[i + 1];
			int type = -1;
			// The pair's position sets the type: pair 0 gives 0, pair 1 gives 1, pair 2 gives 2;
			// the same number is used as the channel.
			switch (i) {
			case 0:
				type = 0;
				break;
			case 2:
				type = 1;
				break;
			case 4:
				type = 2;
				break;
			}
			Definition definition = new Definition();
			definition.setType(type);
			definition.setChannel(type);
			// Pairs with a zero or negative size are dropped, so the fish-eye default
			// "640*480,1280*960,0*0" yields only types 0 and 1.
			if (width > 0 && height > 0) {
				definitions.add(definition);
			}
		}

		// 添加 off
		Definition definition = new Definition();
		// Type 3 on channel 0 is the off entry; it is appended on every call, so the returned list
		// is never empty.
		definition.setType(3);
		definition.setChannel(0);
		definitions.add(definition);

		return definitions;
	}

	public void setP2p_id(int p2p_id) {
		this.p2p_id = p2p_id;
	}

	public int getP2p_id() {
		return p2p_id;
	}

	public String getDeviceP2PCryID() {
		String result = "";
		// A nonzero p2p_id takes priority and is rendered by TypeConversion.intToHexString with a
		// width of 8.
		if (p2p_id != 0) {
			result = TypeConversion.intToHexString(p2p_id, 8);
		} else {
			try {
				if (!TextUtils.isEmpty(device_id)) {
					// Takes the last 16 characters of device_id. A null or empty id is skipped,
					// and an id shorter than 16 throws in substring, which the catch below
					// absorbs; both cases return "".
					result = device_id.substring(device_id.length() - 16,
							device_id.length());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public String getDeviceMacAddress() {
		String result = "";
		try {
			if (!TextUtils.isEmpty(device_id)) {
				// Uses the last 12 characters of device_id. A shorter id throws before the loop
				// runs, so the catch returns "" rather than a partial address.
				String mac = device_id.substring(device_id.length() - 12,
						device_id.length());
				mac = mac.toUpperCase();
				for (int i = 0; i < mac.length(); i++) {
					result += mac.charAt(i);
					// Adds a colon after every odd index except the last, so "a1b2c3d4e5f6"
					// becomes "A1:B2:C3:D4:E5:F6".
					if (i % 2 == 1 && i < mac.length() - 1) {
						result += ":";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getCard_id() {
		return card_id;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public String getVideo_type() {
		return video_type;
	}

	public void setVideo_type(String video_type) {
		this.video_type = video_type;
	}

	public String getAudio_type() {
		return audio_type;
	}

	public void setAudio_type(String audio_type) {
		this.audio_type = audio_type;
	}

	public String getDevice_fish_id() {
		return device_fish_id;
	}

	public void setDevice_fish_id(String device_fish_id) {
		this.device_fish_id = device_fish_id;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getRuthority() {
		return ruthority;
	}

	public void setRuthority(int ruthority) {
		this.ruthority = ruthority;
	}

	public String getP2p_server_ip() {
		return p2p_server_ip;
	}

	public void setP2p_server_ip(String p2p_server_ip) {
		this.p2p_server_ip = p2p_server_ip;
	}

	public String getWifiModifyTag() {
		return wifiModifyTag;
	}

	public void setWifiModifyTag(String wifiModifyTag) {
		this.wifiModifyTag = wifiModifyTag;
	}

	public String getRelation_id() {
		return relation_id;
	}

	public void setRelation_id(String relation_id) {
		this.relation_id = relation_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getMaster_user_id() {
		return master_user_id;
	}

	public void setMaster_user_id(String master_user_id) {
		this.master_user_id = master_user_id;
	}

	public String getMaster_user_name() {
		return master_user_name;
	}

	public void setMaster_user_name(String master_user_name) {
		this.master_user_name = master_user_name;
	}

	public String getRelation_time() {
		return relation_time;
	}

	public void setRelation_time(String relation_time) {
		this.relation_time = relation_time;
	}

	public int getRelation_type() {
		return relation_type;
	}

	public void setRelation_type(int relation_type) {
		this.relation_type = relation_type;
	}

	public String getDevice_mark() {
		return device_mark;
	}

	public void setDevice_mark(String device_mark) {
		this.device_mark = device_mark;
	}

	public String getDevice_name() {
		return device_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public String getDevice_note() {
		return device_note;
	}

	public void setDevice_note(String device_note) {
		this.device_note = device_note;
	}

	public String getDevice_produce_num() {
		return device_produce_num;
	}

	public void setDevice_produce_num(String device_produce_num) {
		this.device_produce_num = device_produce_num;
	}

	public int getProduct_num() {
		return product_num;
	}

	public void setProduct_num(int product_num) {
		this.product_num = product_num;
	}

	public int getDevice_status() {
		return device_status;
	}

	public void setDevice_status(int device_status) {
		this.device_status = device_status;
	}

	public int getDevice_type() {
		return device_type;
	}

	public void setDevice_type(int device_type) {
		this.device_type = device_type;
	}

	public String getDevice_version_num() {
		return device_version_num;
	}

	public void setDevice_version_num(String device_version_num) {
		this.device_version_num = device_version_num;
	}

	public String getRegister_time() {
		return register_time;
	}

	public void setRegister_time(String register_time) {
		this.register_time = register_time;
	}

	public int getSubTypeSingle() {
		int type = 0;
		// Only decimal forms of eight or more characters qualify; for 12340005 the last four
		// characters "0005" parse to 5, and shorter codes return 0.
		if (String.valueOf(sub_type).length() >= 8) {
			String single = String.valueOf(sub_type).substring(
					String.valueOf(sub_type).length() - 4,
					String.valueOf(sub_type).length());
			type = Integer.valueOf(single);
		}
		return type;
	}

	public int getSub_type() {
		return sub_type;
	}

	public void setSub_type(int sub_type) {
		this.sub_type = sub_type;
	}

	public int getSub_device_type() {
		return sub_device_type;
	}

	public void setSub_device_type(int sub_device_type) {
		this.sub_device_type = sub_device_type;
	}

	public String getDevice_version() {
		return device_version;
	}

	public void setDevice_version(String device_version) {
		this.device_version = device_version;
	}

	public boolean isRotate() {
		return isRotate;
	}

	public void setRotate(boolean isRotate) {
		this.isRotate = isRotate;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public String getStore_type() {
		return store_type;
	}

	public void setStore_type(String store_type) {
		this.store_type = store_type;
	}

	public String getBind_name() {
		return bind_name;
	}

	public void setBind_name(String bind_name) {
		this.bind_name = bind_name;
	}

	public boolean isBind_state() {
		return bind_state;
	}

	public void setBind_state(boolean bind_state) {
		this.bind_state = bind_state;
	}

	@Override
	public String toString() {
		// Builds debug text that includes derived values. getSubTypeSingle is printed beside both
		// type fields, and getDeviceMacAddress adds the MAC text, which is empty when device_id is
		// empty or too short.
		return "\n" + "ViewDeviceJson{" + "device_id='" + device_id + '\''
				+ ", device_name='" + device_name + '\'' + ", p2p_server_ip='"
				+ p2p_server_ip + '\'' + ", p2p_id='" + p2p_id + '\''
				+ ", master_user_id='" + master_user_id + '\''
				+ ", relation_id='" + relation_id + '\'' + ", user_id='"
				+ user_id + '\'' + ", sub_type=" + sub_type + "("
				+ getSubTypeSingle() + ")" + ", sub_device_type="
				+ sub_device_type + "(" + getSubTypeSingle() + ")"
				+ ", user_name='" + user_name + '\'' + ", relation_type="
				+ relation_type + ", device_mark='" + device_mark + '\''
				+ ", device_note='" + device_note + '\'' + ", register_time='"
				+ register_time + '\'' + ", relation_time='" + relation_time
				+ '\'' + ", device_version='" + device_version + '\''
				+ ", master_user_name='" + master_user_name + '\''
				+ ", device_produce_num='" + device_produce_num + '\''
				+ ", product_num='" + product_num + '\''
				+ ", device_version_num='" + device_version_num + '\''
				+ ", device_status=" + device_status + ", device_type="
				+ device_type + ", ruthority=" + ruthority + ", nickname='"
				+ nickname + '\'' + ", platform='" + platform + '\''
				+ ", device_fish_id='" + device_fish_id + '\''
				+ ", video_type='" + video_type + '\'' + ", audio_type='"
				+ audio_type + '\'' + ", start_time=" + start_time
				+ ", end_time=" + end_time + ", state=" + state
				+ ", store_type='" + store_type + '\'' + ", card_id='"
				+ card_id + '\'' + "" + ", id=" + id + ", cameraUserName='"
				+ cameraUserName + '\'' + ", cameraPassword='" + cameraPassword
				+ '\'' + ", cameraConnectStatus=" + cameraConnectStatus
				+ ", cameraLoginStatus=" + cameraLoginStatus
				+ ", currentUserCount=" + currentUserCount + ", maxUserCount="
				+ maxUserCount + ", wifiModifyTag='" + wifiModifyTag + '\''
				+ ", isRotate=" + isRotate + ", macAddr=" + getDeviceMacAddress() + '}' + "\n";
	}
}
