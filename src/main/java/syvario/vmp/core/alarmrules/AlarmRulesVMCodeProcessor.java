/*
 * Interprets a byte-coded alarm-rule program against one item and returns the actions it produces.
 * execute fetches one opcode byte at a time and dispatches to an exec method. Operands are read
 * inline by the fetch helpers, which advance IP and throw AlarmRulesVMExecutionError on reads past
 * the end. Check commands set checkReg, which conditional jumps then test. Counters and repeatReg
 * are per-run state shared across commands, and extension blocks append dialog, icon, LED,
 * vibrate, tone and MP3 actions in program order.
 */
package syvario.vmp.core.alarmrules;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import syvario.vmp.core.alarmrules.actions.ItemAction;
import syvario.vmp.core.alarmrules.actions.ItemActionContentDialog;
import syvario.vmp.core.alarmrules.actions.ItemActionIcon;
import syvario.vmp.core.alarmrules.actions.ItemActionLED;
import syvario.vmp.core.alarmrules.actions.ItemActionMP3;
import syvario.vmp.core.alarmrules.actions.ItemActionTextDialog;
import syvario.vmp.core.alarmrules.actions.ItemActionTone;
import syvario.vmp.core.alarmrules.actions.ItemActionVibrate;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.MailUtils;

public final class AlarmRulesVMCodeProcessor {

	/**
	 * Highest version byte accepted by isCodeValid; larger values are rejected.
	 */
	public static final int CODE_VERSION = 5;	
	private static final String TAG = "AlarmRulesVMCodeProcessor";
	
	private static final int CMD_STOP = 1;
	
	private static final int CMD_JMP = 2; // JMP
	private static final int CMD_JMP_JMP = 0; // Unconditional jump
	private static final int CMD_JMP_Z = 1; // Jump when zero
	private static final int CMD_JMP_NZ = 2; // Jump when not zero
	private static final int CMD_JMP_LT = 3; // Jump when less than zero
	private static final int CMD_JMP_GT = 4; // Jump when greater than zero
	private static final int CMD_JMP_LE = 5; // Jump when less or equal to zero
	private static final int CMD_JMP_GE = 6; // Jump when greater or equal to zero
	
	private static final int CMD_REP = 5; // Repeat count for the next action
	
	private static final int CMD_SET_CHK = 16; // Set check register
	
	private static final int CMD_CHK_TYPE = 17; // Check item type code
	private static final int CMD_CHK_INT32 = 18; // Check item property (int)
	private static final int CMD_CHK_STR = 19; // Check item property (string)	
	private static final int CMD_CHK_STR_EXACT_W_CASE = 0; // Exact match, with case sensitivity
	private static final int CMD_CHK_STR_EXACT_WO_CASE = 1; // Exact match, without case sensitivity
	private static final int CMD_CHK_STR_PARTIAL_W_CASE = 2; // Partial match, with case sensitivity
	private static final int CMD_CHK_STR_PARTIAL_WO_CASE = 3; // Partial match, without case sensitivity
	private static final int CMD_CHK_STR_EMAIL_ADDRESS = 4; // Match email address
	private static final int CMD_CHK_STR_PIN = 5; // Match PIN
	private static final int CMD_CHK_STR_PHONE = 6; // Match phone number
	private static final int CMD_CHK_STR_SMS = 7; // Match phone number	
	private static final int CMD_CHK_CONT = 20; // Check content
	private static final int CMD_CHK_GRP_CONT = 21; // Check group membership of content
	private static final int CMD_CHK_DEVICE = 24; // Check device properties	
	private static final int CMD_CHK_DEVICE_IN_HOLSTER = 0; // Check whether the device is in holster
	private static final int CMD_CHK_GRP_ITEM_ID = 25; // Check group membership of item itself
	private static final int CMD_CHK_DL_CONT = 26; // Check download status of the content	
	
	private static final int CMD_CNT_SET = 32; // Set counter
	private static final int CMD_CNT_CHK = 33; // Set check register to counter value minus given value
	private static final int CMD_CNT_INC = 34; // Increase counter
	private static final int CMD_CNT_DEC = 35; // Decrease counter
	
	private static final int CMD_DB = 240; // Embedded data block
	private static final int CMD_EXT = 255; // Further extentions
	
	private static final int EXT_CMD_ACT_POPD = 128; // Add popup dialog message action (text, caption)
	private static final int EXT_CMD_ACT_POPI = 129; // Add popup dialog image action (caption)
	private static final int EXT_CMD_ACT_ICON = 130; // Add icon action
	private static final int EXT_CMD_ACT_LEDB = 131; // Add LED blink sequence action
	private static final int EXT_CMD_ACT_VIBR = 132; // Add vibrate sequence action
	private static final int EXT_CMD_ACT_TONE = 133; // Add tone sequence action
	private static final int EXT_CMD_ACT_PMP3 = 134; // Add MP3 playback action
	
	/**
	 * A valid program starts with a CMD_DB block: byte 0 is 240, bytes 1-4 are its little-endian
	 * length, and byte 5, the first data byte, is the version. Because execute skips DB blocks,
	 * this header is never run as commands.
	 */
	public static boolean isCodeValid(byte[] code) {
		return code != null && code.length >= 6 && (code[0] & 0xFF) == CMD_DB && (code[5] & 0xFF) <= CODE_VERSION;
	}
	
	
	private byte[] code;
	private int codeSize;
	/**
	 * Index of the next byte to read. Execution continues only while it lies in 0..codeSize-1, so
	 * STOP, a jump outside the code or running off the end all end the run normally.
	 */
	private int IP;
	private BaseVMItem item;
	
	/**
	 * Holds 1 or 0 after a match, -1 after SET_CHK 255, or a counter difference after CNT_CHK;
	 * conditional jumps compare it with zero.
	 */
	private int checkReg;
	/**
	 * Repeat count given to the next LED, vibrate, tone or MP3 action and then reset to 1; REP
	 * stores -1 for any count of zero or less.
	 */
	private int repeatReg;
	/**
	 * Counters keyed by id and local to this run; an id never set reads as 0.
	 */
	private Map<Integer, Integer> counters;
	private Vector<ItemAction> actions; // The returned value
	
	
	
	/**
	 * Starts at offset 0, where isCodeValid expects the header block.
	 */
	protected AlarmRulesVMCodeProcessor(byte[] code, BaseVMItem item) {	
		this(code, 0, item);
	}
	
	private AlarmRulesVMCodeProcessor(byte[] code, int IP, BaseVMItem item) {
		this.code = code;
		this.codeSize = code.length;
		this.IP = IP;
		this.item = item;
		checkReg = 0;
		repeatReg = 1;
		counters = new HashMap<Integer, Integer>();
		actions = new Vector<ItemAction>();
	}
	
	
	/**
	 * Clears earlier actions, then runs until IP leaves the code. An unknown opcode or a bad
	 * operand aborts with AlarmRulesVMExecutionError and no actions are returned; "Complete" is
	 * logged in both cases.
	 */
	public ItemAction[] execute() throws AlarmRulesVMExecutionError {
		AppLog.i(TAG, "Started");
		actions.removeAllElements();
		try {
			while (IPValid()) {
				int cmd = fetchByte();
				switch (cmd) {
					case CMD_STOP: execCMD_STOP(); break;
					case CMD_JMP: execCMD_JMP(); break;
					case CMD_REP: execCMD_REP(); break;
					case CMD_SET_CHK: execCMD_SET_CHK(); break;
					case CMD_CHK_TYPE: execCMD_CHK_TYPE(); break;
					case CMD_CHK_INT32: execCMD_CHK_INT32(); break;
					case CMD_CHK_STR: execCMD_CHK_STR(); break;
					case CMD_CHK_CONT: execCMD_CHK_CONT(); break;
					case CMD_CHK_DEVICE: execCMD_CHK_DEVICE(); break;
					case CMD_CHK_GRP_CONT: execCMD_CHK_GRP_CONT_STUB(); break;
					case CMD_CHK_GRP_ITEM_ID: execCMD_CHK_GRP_ITEM_ID(); break;
					case CMD_CHK_DL_CONT: execCMD_CHK_DL_CONT(); break;
					case CMD_CNT_SET: execCMD_CNT_SET(); break;
					case CMD_CNT_CHK: execCMD_CNT_CHK(); break;
					case CMD_CNT_INC: execCMD_CNT_INC(); break;
					case CMD_CNT_DEC: execCMD_CNT_DEC(); break;
					case CMD_DB: execCMD_DB(); break;
					case CMD_EXT: execCMD_EXT(); break;
					default:
						throw new AlarmRulesVMExecutionError("Unknown command: 0x" + Integer.toHexString(cmd));
				}
			}
		} finally {
			AppLog.i(TAG, "Complete");
		}
		ItemAction[] res = new ItemAction[actions.size()];
		actions.copyInto(res);
		return res;
	}
	
	private boolean IPValid() {
		return IP >= 0 && IP < codeSize;
	}
	
	private void requireBytes(int count) throws AlarmRulesVMExecutionError {
		// Compares count with codeSize - IP instead of adding IP + count, so a huge count cannot
		// overflow into a passing test.
		if (IP < 0 || count < 0 || count > codeSize - IP) {
			throw new AlarmRulesVMExecutionError("Code read out of bounds at: 0x" + Integer.toHexString(IP));
		}
	}
	
	private int fetchByte() throws AlarmRulesVMExecutionError {
		requireBytes(1);
		int res = code[IP] & 0xFF;
		++IP;
		return res;
	}
	
	/**
	 * Little-endian: bytes 05 01 00 00 give 5 + 256 = 261, and FF FF FF FF give -1.
	 */
	private int fetchInt() throws AlarmRulesVMExecutionError {
		requireBytes(4);
		int res =
			(code[IP] & 0xFF) +
			((code[IP + 1] & 0xFF) << 8) +
			((code[IP + 2] & 0xFF) << 16) +
			((code[IP + 3] & 0xFF) << 24);
		IP += 4;
		return res;
	}
	
	/**
	 * Reads a fixed four-byte code such as a type or property name, decoded with the platform
	 * default charset.
	 */
	private String fetchIDStr() throws AlarmRulesVMExecutionError {
		requireBytes(4);
		String res = new String(code, IP, 4);
		IP += 4;
		return res;
	}
	
	/**
	 * Reads a 4-byte length, then that many UTF-8 bytes. A negative or oversized length throws,
	 * while a decoding failure yields "" and still advances IP.
	 */
	private String fetchStr() throws AlarmRulesVMExecutionError {
		int len = fetchInt();
		requireBytes(len);
		String res = "";
		try { res = new String(code, IP, len, "UTF-8"); } catch (Exception ignore) {}
		IP += len;
		return res;
	}
	
	/**
	 * Reads an optional trailing string that must stay inside the extension block ending at newIP.
	 * With fewer than 4 bytes left it returns "" and leaves IP unchanged. A longer length is
	 * clamped: IP 10, end 20 and length 100 give IP 14 and 6 bytes read.
	 */
	private String fetchExtStr(int newIP) throws AlarmRulesVMExecutionError {
		int end = Math.min(newIP, codeSize);
		if (IP + 4 > end) return "";
		int len = fetchInt();
		len = Math.max(0, Math.min(len, end - IP)); // For overflow protection
		String res = "";
		try { res = new String(code, IP, len, "UTF-8"); } catch (Exception ignore) {}
		IP += len;
		return res;		
	}
	
	/**
	 * Offsets are relative to the IP after the whole instruction, so 0 falls through and a
	 * negative offset loops back.
	 */
	private void jump(int value) {
		IP += value;
	}
	
	private int getCounter(int id) {
		return counters.containsKey(Integer.valueOf(id)) ? counters.get(Integer.valueOf(id)) : 0;
	}
	
	private void setCounter(int id, int value) {
		counters.put(Integer.valueOf(id), Integer.valueOf(value));
	}
	
	private void execCMD_STOP() throws AlarmRulesVMExecutionError {
		IP = codeSize;
	}
	
	private void execCMD_JMP() throws AlarmRulesVMExecutionError {
		// Both operands are read before the condition is tested, so a jump that is not taken
		// resumes right after the 5 operand bytes.
		int subcode = fetchByte();
		int offset = fetchInt();
		switch (subcode) {
		case CMD_JMP_JMP: // Jump always
			break;
		case CMD_JMP_Z: // Jump if zero
			if (checkReg != 0) return;
			break;
		case CMD_JMP_NZ: // Jump if not zero
			if (checkReg == 0) return;
			break;
		case CMD_JMP_LT: // Jump if less than zero
			if (checkReg >= 0) return;
			break;
		case CMD_JMP_GT: // Jump if greater than zero
			if (checkReg <= 0) return;
			break;
		case CMD_JMP_LE: // Jump if less or equal to zero
			if (checkReg > 0) return;
			break;
		case CMD_JMP_GE: // Jump if greater or equal to zero
			if (checkReg < 0) return;
			break;
		default:
			throw new AlarmRulesVMExecutionError("Unknown JMP subcode: 0x" + Integer.toHexString(subcode));
		}
		jump(offset);
	}
	
	private void execCMD_REP() throws AlarmRulesVMExecutionError {
		int count = fetchInt();
		if (count <= 0) count = -1;
		repeatReg = count;
	}
	
	private void execCMD_SET_CHK() throws AlarmRulesVMExecutionError {
		int subcode = fetchByte();
		switch (subcode) {
		case 0: checkReg = 0; break;
		case 1: checkReg = 1; break;
		case 255: checkReg = -1; break; // Byte 0xFF stands for -1
		default:
			throw new AlarmRulesVMExecutionError("Unknown SET_CHK subcode: 0x" + Integer.toHexString(subcode));
		}
	}
	
	private void execCMD_CHK_TYPE() throws AlarmRulesVMExecutionError {
		String typeCode = fetchIDStr();
		// Sets 1 only when the code equals the item's own, e.g. "CHAT" for chat messages.
		checkReg = item.getTypeCode().equals(typeCode) ? 1 : 0;
	}
	
	private void execCMD_CHK_INT32() throws AlarmRulesVMExecutionError {
		String propName = fetchIDStr();
		int value = fetchInt();
		// Throws for a property the item does not support, which aborts the whole program.
		int itemValue = item.getIntProperty(propName);
		checkReg = itemValue == value ? 1 : 0;
	}
	
	
	private boolean checkEmailEquals(String s1, String s2) {
		// Null or empty on either side never matches; otherwise the results of
		// MailUtils.extractEmailAddr are compared ignoring case.
		if (s1 == null || s2 == null || s1.length() == 0 || s2.length() == 0) return false;
		return MailUtils.extractEmailAddr(s1).equalsIgnoreCase(MailUtils.extractEmailAddr(s2));
	}
	
	
	private boolean checkPINEquals(String s1, String s2) {
		boolean result = false;
		if (s1 != null && s2 != null && s1.length() != 0 && s2.length() != 0) {
			try {
				// Both values are parsed as hexadecimal, so "00ff" matches "FF"; any parse failure
				// leaves the result false.
				result = Long.parseLong(s1, 16) == Long.parseLong(s2, 16);
			} catch (Exception ignore) {}
		}
		return result;
	}
	
	// Compares up to the last 10 digits of both numbers, ignoring non-digit characters
	private boolean checkPhoneEquals(String s1, String s2) {
		boolean result = false;
		if (s1 != null && s2 != null && s1.length() != 0 && s2.length() != 0) {
			int i1 = s1.length() - 1, i2 = s2.length() - 1, cnt = 0;
			// Example: "+1 (555) 123-4567" and "555.123.4567" agree on ten digits and match.
			// "4567" and "1234567" also match, because the loop stops once one side runs out after
			// agreeing so far.
			while (cnt < 10 && i1 >= 0 && i2 >= 0) {
				while (i1 >= 0 && !Character.isDigit(s1.charAt(i1))) --i1;
				if (i1 < 0) return false;
				while (i2 >= 0 && !Character.isDigit(s2.charAt(i2))) --i2;
				if (i2 < 0 || s1.charAt(i1) != s2.charAt(i2)) return false;
				--i1;
				--i2;
				++cnt;
			}
			result = true;
		}
		return result;
	}
	
	private void execCMD_CHK_STR() throws AlarmRulesVMExecutionError {
		boolean res;
		int subcode = fetchByte();
		String propName = fetchIDStr();
		String value = fetchStr();
		// Throws for properties the item does not support.
		String itemValue = item.getStrProperty(propName);
		switch (subcode) {
		case CMD_CHK_STR_EXACT_W_CASE:
			res = itemValue.equals(value);
			break;
		case CMD_CHK_STR_EXACT_WO_CASE:
			res = itemValue.equalsIgnoreCase(value);
			break;
		case CMD_CHK_STR_PARTIAL_W_CASE:
			// Partial modes test whether value occurs anywhere in the property text.
			res = itemValue.indexOf(value) >= 0;
			break;
		case CMD_CHK_STR_PARTIAL_WO_CASE:
			res = itemValue.toLowerCase().indexOf(value.toLowerCase()) >= 0;
			break;
		case CMD_CHK_STR_EMAIL_ADDRESS:
			res = checkEmailEquals(itemValue, value);
			break;
		case CMD_CHK_STR_PIN:
			res = checkPINEquals(itemValue, value);
			break;
		case CMD_CHK_STR_PHONE:
		// SMS values use the same phone-number comparison.
		case CMD_CHK_STR_SMS:
			res = checkPhoneEquals(itemValue, value);
			break;
		default:
			throw new AlarmRulesVMExecutionError("Unknown CHK_STR subcode: 0x" + Integer.toHexString(subcode));
		}
		checkReg = res ? 1 : 0;
	}

	
	private void execCMD_CHK_CONT() throws AlarmRulesVMExecutionError {
		// The operands (subcode, four-byte type, 32-bit id) are still consumed, so the next opcode
		// is read from the correct offset.
		fetchByte(); // subcode
		fetchIDStr(); // contentType
		fetchInt(); // contentID
		// Content check is not supported; the result is always false
		checkReg = 0;
	}
	
	/**
	 * Consumes the same nine operand bytes as the other content checks but leaves checkReg
	 * unchanged, so a following conditional jump sees the previous result.
	 */
	private void execCMD_CHK_GRP_CONT_STUB() throws AlarmRulesVMExecutionError {
		fetchByte(); // subcode
		fetchIDStr(); // contentType
		fetchInt(); // groupID
	}
	
	
	private void execCMD_CHK_DEVICE() throws AlarmRulesVMExecutionError {
		int subcode = fetchByte();
		switch (subcode) {
		// Always reports not in holster.
		case CMD_CHK_DEVICE_IN_HOLSTER: checkReg = 0;
			break;
		default:
			throw new AlarmRulesVMExecutionError("Unknown CHK_DEVICE subcode: 0x" + Integer.toHexString(subcode));
		}
	}

	
	private void execCMD_CHK_GRP_ITEM_ID() throws AlarmRulesVMExecutionError {
		fetchByte(); // subcode
		fetchIDStr(); // contentType
		fetchInt(); // groupID
		// Group check of the item is not supported; the result is always false
		checkReg = 0;
	}

	
	private void execCMD_CHK_DL_CONT() throws AlarmRulesVMExecutionError {
		fetchByte(); // subcode
		fetchIDStr(); // contentType
		fetchInt(); // contentID
		// Download status check is not supported; the result is always false
		checkReg = 0;
	}
	
	
	private void execCMD_CNT_SET() throws AlarmRulesVMExecutionError {
		int id = fetchInt();
		int value = fetchInt();
		setCounter(id, value);
	}
	
	/**
	 * Counter 3 and value 5 give checkReg -2, so JMP_LT would jump and JMP_GE would not.
	 */
	private void execCMD_CNT_CHK() throws AlarmRulesVMExecutionError {
		int id = fetchInt();
		int value = fetchInt();
		int counterValue = getCounter(id);
		checkReg = counterValue - value;
	}
	
	private void execCMD_CNT_INC() throws AlarmRulesVMExecutionError {
		int id = fetchInt();
		int value = getCounter(id);
		// An unset counter starts at 0, so incrementing a fresh id gives 1.
		setCounter(id, value + 1);
	}
	
	private void execCMD_CNT_DEC() throws AlarmRulesVMExecutionError {
		int id = fetchInt();
		int value = getCounter(id);
		setCounter(id, value - 1);
	}
	
	private void execCMD_DB() throws AlarmRulesVMExecutionError {
		// Skips the embedded data without interpreting it; the program header is such a block.
		int count = fetchInt();
		IP += count;
	}
	
	
	private void execCMD_EXT() throws AlarmRulesVMExecutionError {
		// count is the block size after the length field. The handler reads from the block start,
		// and IP is then forced to the block end, so unknown extension opcodes and unread bytes
		// are skipped. For example, count 1 with opcode 130 adds an icon and ends right after the
		// opcode.
		int count = fetchInt();
		int newIP = IP + count;
		int cmd = fetchByte();
		switch (cmd) {
		case EXT_CMD_ACT_POPD: execEXT_CMD_ACT_POPD(newIP); break;
		case EXT_CMD_ACT_POPI: execEXT_CMD_ACT_POPI(newIP); break;
		case EXT_CMD_ACT_ICON: execEXT_CMD_ACT_ICON(); break;
		case EXT_CMD_ACT_LEDB: execEXT_CMD_ACT_LEDB(); break;
		case EXT_CMD_ACT_VIBR: execEXT_CMD_ACT_VIBR(); break;
		case EXT_CMD_ACT_TONE: execEXT_CMD_ACT_TONE(); break;
		case EXT_CMD_ACT_PMP3: execEXT_CMD_ACT_PMP3(); break;
		}
		IP = newIP; // Always set to block end
	}
	
	private void execEXT_CMD_ACT_POPD(int newIP) throws AlarmRulesVMExecutionError {
		// The text is required and length-checked; the caption is optional and becomes "" if the
		// block ends first.
		String text = fetchStr().trim();
		String title = fetchExtStr(newIP).trim();
		actions.addElement(new ItemActionTextDialog(title, text));
	}
	
	private void execEXT_CMD_ACT_POPI(int newIP) throws AlarmRulesVMExecutionError {
		String title = fetchExtStr(newIP).trim();
		actions.addElement(new ItemActionContentDialog(title));
	}
	
	private void execEXT_CMD_ACT_ICON() throws AlarmRulesVMExecutionError {
		actions.addElement(new ItemActionIcon());
	}
	
	private void execEXT_CMD_ACT_LEDB() throws AlarmRulesVMExecutionError {
		// count is the number of value pairs, and 2*count 32-bit values follow; count 2 reads four
		// ints.
		int count = fetchInt();
		checkPairCount(count);
		count *= 2;
		int[] tune = new int[count];
		for (int i = 0; i < count; ++i) tune[i] = fetchInt();
		actions.addElement(new ItemActionLED(repeatReg, tune));
		repeatReg = 1;
	}
	
	private void execEXT_CMD_ACT_VIBR() throws AlarmRulesVMExecutionError {
		int count = fetchInt();
		checkPairCount(count);
		count *= 2;
		int[] tune = new int[count];
		for (int i = 0; i < count; ++i) tune[i] = fetchInt();
		actions.addElement(new ItemActionVibrate(repeatReg, tune));
		repeatReg = 1;
	}
	
	private void execEXT_CMD_ACT_TONE() throws AlarmRulesVMExecutionError {
		// Volume is one unsigned byte from 0 to 255, and each tune value keeps only its low 16
		// bits when cast to short.
		int volume = fetchByte();
		int count = fetchInt();
		checkPairCount(count);
		count *= 2;
		short[] tune = new short[count];
		for (int i = 0; i < count; ++i) tune[i] = (short)fetchInt();
		actions.addElement(new ItemActionTone(repeatReg, volume, tune));
		repeatReg = 1;
	}
	
	/**
	 * Keeps all 2*count values inside the remaining code before the array is allocated; with 20
	 * bytes left at most 2 pairs are allowed.
	 */
	private void checkPairCount(int count) throws AlarmRulesVMExecutionError {
		// Each pair consists of two 4-byte values
		if (count < 0 || count > (codeSize - IP) / 8) {
			throw new AlarmRulesVMExecutionError("Invalid sequence length: " + count);
		}
	}
	
	private void execEXT_CMD_ACT_PMP3() throws AlarmRulesVMExecutionError {
		// The file name is a length-prefixed string whose length must fit the code.
		String name = fetchStr().trim();
		actions.addElement(new ItemActionMP3(repeatReg, name));
		repeatReg = 1;
	}
	
	
}
