/*
 * Holds the shared string keys and two numeric limits of a request/response protocol. Request tags
 * name each call, QUERY_PARAM_ constants name request parameters, REC_TYPE_ constants are the
 * record type strings carried in the $REC_TYPE header field, and REC_FIELD_ constants name the
 * fields inside each record type. There are no methods and no mutable state. Many values repeat
 * across groups, for example "ID", "DistListID", "ConferenceID" and "UserID". Because of that, a
 * value alone does not show which request or record a key belongs to, and keys should be read in
 * the context of their record type.
 */
package syvario.vmp.core.network.proto;

/**
 * The fields of an interface are implicitly public, static and final even where those modifiers
 * are omitted. Each String here is a compile-time constant, so javac inlines its value into every
 * class that reads it. Changing a value therefore takes effect only in classes that are recompiled
 * against the new interface.
 */
public interface ProtoConsts {
	// ----- Protocol constants -----
	public static final long MAX_ARRAY_ITEM_IDS = 200;
	/**
	 * 64 * 1024 is evaluated in int arithmetic as 65536 and then widened to long. That fits
	 * easily, but a product beyond Integer.MAX_VALUE would overflow before widening unless one
	 * operand were written as a long literal. The neighbouring limit of 200 item IDs is also typed
	 * long.
	 */
	public static final long MAX_POST_DATA_SIZE = 64 * 1024;// 64K
	// ----- Queries -----

	// Tags
	public static final String QUERY_PARAM_VERSION = "ver";
	/**
	 * These two tags are plain lowercase words. The request tags listed further down are also all
	 * lowercase, while most per-request parameter keys are capitalised (Offset, Token,
	 * DistListID). String comparison in Java is case-sensitive, so the exact casing of each value
	 * matters.
	 */
	public static final String QUERY_PARAM_QUERY = "query";

	// ----------- Query parameters -----------
	// Current time
	public static final String QUERY_PARAM_CURRENT_TIME = "CurrentTime";
	// Device ID
	public static final String QUERY_PARAM_DEVICE_ID = "PIN";
	// Query compression
	public static final String QUERY_PARAM_COMPRESSION = "compression";

	// Environment options
	public static final String QUERY_PARAM_LOCAL_ID = "$LOCAL_ID";
	/**
	 * Each environment option value starts with "$". That separates them from ordinary parameter
	 * keys such as CurrentTime, PIN and compression above. REC_FIELD_PUSH_ID ("$PushID") and
	 * REC_FIELD_TYPE ("$REC_TYPE") use the same leading-dollar form.
	 */
	public static final String QUERY_PARAM_EXPIRED = "$EXPIRED";

	/**
	 * Only the key is defined here. The unit and format of the timeout value are not fixed by this
	 * interface.
	 */
	public static final String QUERY_PARAM_CONNECT_TIMEOUT = "$CONNECT_TIMEOUT";
	// Don't show progress
	public static final String QUERY_PARAM_INITIAL_QUERY = "$INITIAL_QUERY";
	// Progress title
	public static final String QUERY_PARAM_PROGRESS_TITLE = "$PROGRESS_TITLE";
	/**
	 * This error-handling option and the retry option on the next line are separate keys, so they
	 * can be set independently of each other.
	 */
	public static final String QUERY_PARAM_MOVE_TO_END_OF_QUEUE_ON_ERROR = "$MOVE_TO_END_OF_QUEUE_ON_ERROR";
	/**
	 * Its value "$RETRY_ON_ERROR" differs from the previous key's value, so the two options never
	 * collide in a parameter map.
	 */
	public static final String QUERY_PARAM_RETRY_ON_ERROR = "$RETRY_ON_ERROR";
	// Force using post even if parameters are small
	public static final String QUERY_PARAM_DONT_MERGE_POST = "$DONT_MERGE_POST";
	/**
	 * This option carries a file path under a "$" key, keeping it apart from the request's
	 * ordinary named parameters.
	 */
	public static final String QUERY_PARAM_POST_FILE_PATH = "$POST_FILE_PATH";
	/**
	 * This key's name ties it to single-object acknowledgement. The ACK_OBJECT record type further
	 * down also has a "Type" field, under REC_FIELD_ACK_OBJECT_TYPE.
	 */
	public static final String QUERY_PARAM_SINGLE_OBJECT_ACK_TYPE = "$SINGLE_OBJECT_ACK_TYPE";
	/**
	 * This is the last environment option. All eleven keys from $LOCAL_ID to here begin with "$".
	 */
	public static final String QUERY_PARAM_CHANGE_ACTION = "$CHANGE_ACTION";
	
	// Request tags
	// Get Options
	public static final String QUERY_GET_OPTIONS = "getoptions";
	// Get Alarm MP3 List
	public static final String QUERY_GET_ALARM_MP3_LIST = "getalarmmp3list";
	// Get Alarm MP3
	public static final String QUERY_GET_ALARM_MP3 = "getalarmmp3";

	// Set On-Call Status
	public static final String QUERY_SET_ONCALLSTATUS = "setoncallstatuses";
	// Get On-Call Statuses
	public static final String QUERY_GET_ONCALLSTATUSES = "getoncallstatuses";
	// Get On-Call Schedule
	public static final String QUERY_GET_ONCALLSCHEDULE = "getscheduling";

	// Get Contacts
	public static final String QUERY_GET_CONTACTS = "getcontacts";

	// Update favorites request
	public static final String QUERY_UPDATE_FAVORITES = "updatefavorites";

	// Upload Contact Photo
	public static final String QUERY_CONTACTS_UPLOAD_PHOTO = "uploaduserphoto";

	// Contact Image Request
	public static final String QUERY_CONTACTS_GET_IMAGE = "getcontactimage";
	
	// Lookup syvario groups members request
	public static final String QUERY_LOOKUP_VOCERADISTLISTMEMBERS = "lookupvoceradistlist";

	// Paging Alert
	public static final String QUERY_PAGING_SEND_ALERT = "pasend";
	// Paging SetStatus
	public static final String QUERY_PAGING_SET_OPEN = "pasetopentime";
	// Paging Save Response
	public static final String QUERY_PAGING_SET_RESPONSE = "pasaveresponse";

	// Get Mass Notifications
	public static final String QUERY_GET_MASS_NOTIFICATIONS = "mmhistory";
	// Get Mass Notifications Report
	public static final String QUERY_GET_MASS_NOTIFICATION_REPORT = "mmreport";
	// Get Mass Notification Templates
	public static final String QUERY_GET_MASS_NOTIFICATION_TEMPLATES = "mmtemplates";
	// Save Mass Notification Template
	public static final String QUERY_SAVE_MASS_NOTIFICATION_TEMPLATE = "mmsavetemplate";
	// Send Mass Notification
	public static final String QUERY_SEND_MASS_NOTIFICATION = "mmsend";
	
	// Paging Get History
	public static final String QUERY_PAGING_GET_HISTORY = "pahistory";
	// Paging Get Templates
	public static final String QUERY_PAGING_GET_TEMPLATES = "patemplates";
	// Paging get recipient's stat
	public static final String QUERY_PAGING_ALERT_STAT = "pareport";

	// Chat get conference info
	public static final String QUERY_CHAT_GET_CONFINFO = "chatconfinfo";
	// Chat create conference
	public static final String QUERY_CHAT_CREATE_CONF = "createconf";
	// Chat close conference
	public static final String QUERY_CHAT_CLOSE_CONF = "closeconf";
	// Chat send message
	public static final String QUERY_CHAT_SEND_MESSAGE = "putchat";
	// Chat get image
	public static final String QUERY_CHAT_GET_IMAGE = "chatimage";
	// Chat message opened
	public static final String QUERY_CHAT_SET_OPENED = "chatsetopened";

	// Get documents
	public static final String QUERY_GET_DOCUMENT = "getdocument";
	// Get binary document data
	public static final String QUERY_GET_DOCUMENT_BINARY = "getbindocument";
	// Get document image
	public static final String QUERY_GET_DOCUMENT_IMAGE = "getdocumentimage";

	// Register device id
	public static final String QUERY_REGISTER_DEVICE_ID = "registerdeviceid";
	// Set push notification tokent
	public static final String QUERY_SET_PUSH_TOKEN = "setpushtoken";
	// Acknowledge push
	public static final String QUERY_ACK = "ack";
	// Get push data
	public static final String QUERY_GET_PUSH_DATA = "getpushdata";
	// Get subscription response
	public static final String QUERY_GET_SUBSCRIPTION = "getsubscription";
	// Get Escalation Distribution List
	public static final String QUERY_GET_ESCDISTLISTINFO = "getescdistlistinfo";

	// ----------- Query parameters -----------
	// -- Mass Message
	// query version
	public static final String QUERY_PARAM_MASS_NOTIFICATION_QUERY_VERSION = "qver";
	/**
	 * Unlike its neighbours, this constant holds a parameter value, not a key. Paired with the
	 * "qver" key above, it yields the parameter qver=2.
	 */
	public static final String QUERY_PARAM_VALUE_MASS_NOTIFICATION_QUERY_VERSION = "2";
	// Number of days back for notifications to fetch
	public static final String QUERY_PARAM_MASS_NOTIFICATIONS_DAYS = "Days";
	// Max number of notifications to fetch
	public static final String QUERY_PARAM_MASS_NOTIFICATIONS_COUNT = "Count";
	// Id of Mass Notification
	public static final String QUERY_PARAM_MASS_NOTIFICATION_ID = "ID";
	// -- end Mass Message

	// Get Document Binary
	public static final String QUERY_PARAM_GET_DOCUMENT_BINARY_OFFSET = "Offset";
	/**
	 * Offset and Split are the two keys specific to the binary document request. Their value
	 * formats are not defined in this interface.
	 */
	public static final String QUERY_PARAM_GET_DOCUMENT_BINARY_SPLIT = "Split";
	/**
	 * "ID" is the most reused value in this interface. The same string serves the mass
	 * notification ID, alarm MP3 ID, paging stat alert ID and several record fields.
	 */
	public static final String QUERY_PARAM_GET_DOCUMENT_ID = "ID";
	/**
	 * Its value "GUID" matches REC_FIELD_DOCNODE_GUID, so a GUID read from a DOCNODE record can be
	 * passed back under an identical key.
	 */
	public static final String QUERY_PARAM_GET_DOCUMENT_IMAGE_GUID = "GUID";

	// Register Device ID
	public static final String QUERY_PARAM_REGISTER_DEVICE_ID_REG_KEY = "regkey";

	// Set Push Token
	public static final String QUERY_PARAM_SET_PUSH_TOKEN_TOKEN = "Token";

	// Get Escalation Distribution List
	public static final String QUERY_PARAM_GETESCDISTLISTINFO_ID = "DistListID";

	// Get On-Call Statuses
	public static final String QUERY_PARAM_GETONCALLSTATUSES_DISTLIST = "DistListID";
	// Set On-Call Statuses
	public static final String QUERY_PARAM_SETONCALLSTATUS_DISTLIST = "DistListID";
	// Get On-Call Schedule
	public static final String QUERY_PARAM_GETONCALLSCHEDULE_STARTDATE = "startDate";
	/**
	 * startDate and endDate use lower camel case, while the SHIFT record reports startDateTime and
	 * endDateTime. The request and response keys differ by the "Time" suffix.
	 */
	public static final String QUERY_PARAM_GETONCALLSCHEDULE_ENDDATE = "endDate";

	// Update favorites request
	public static final String QUERY_PARAM_UPDATEFAVORITES_CLEANALL = "CleanAll";

	// Uploat Contact Photo
	public static final String QUERY_PARAM_UPLOADCONTACTIMAGE_CONTACTID = "ContactID";

	// Contact Image Request
	public static final String QUERY_PARAM_GETCONTACTIMAGE_CONTACTID = "ContactID";
	/**
	 * FieldID appears only here. ContactID on the line above matches the upload-photo, GetContacts
	 * and mass notification recipient keys.
	 */
	public static final String QUERY_PARAM_GETCONTACTIMAGE_FIELDID = "FieldID";
	/**
	 * width, height, bpc and maxdatasize recur with identical values as the chat image parameters.
	 * Code building either image request can use the same key strings.
	 */
	public static final String QUERY_PARAM_GETCONTACTIMAGE_WIDTH = "width";
	/**
	 * Shares the value "height" with QUERY_PARAM_CHAT_GET_IMAGE_HEIGHT.
	 */
	public static final String QUERY_PARAM_GETCONTACTIMAGE_HEIGHT = "height";
	/**
	 * Shares the value "bpc" with QUERY_PARAM_CHAT_GET_IMAGE_BPC.
	 */
	public static final String QUERY_PARAM_GETCONTACTIMAGE_BPC = "bpc";
	/**
	 * Shares the value "maxdatasize" with QUERY_PARAM_CHAT_GET_IMAGE_MAXDATASIZE. It is all
	 * lowercase, unlike the capitalised keys of most other requests.
	 */
	public static final String QUERY_PARAM_GETCONTACTIMAGE_MAXDATASIZE = "maxdatasize";

	// Lookup syvario group members request
	public static final String QUERY_PARAM_LOOKUPVOCERADISTLISTMEMBERS_VOCERAID = "SyvarioID";

	// Paging Alert
	public static final String QUERY_PARAM_PAGING_OPENTIME = "Time";
	/**
	 * These paging parameter keys use lower camel case ("alertID"). The paging record fields use
	 * capitalised forms such as "ID" and "SelectedResponseID", so request and response keys for
	 * the same data differ.
	 */
	public static final String QUERY_PARAM_PAGING_PALERTID = "alertID";
	/**
	 * The response ID is sent as "responseID", while PALERTRCPSTAT records report it under
	 * "ResponseID". The two differ only in the case of the first letter.
	 */
	public static final String QUERY_PARAM_PAGING_RESPONSEID = "responseID";
	/**
	 * "textResponse" here contrasts with the record field "TextResponse". Both strings exist, and
	 * String.equals treats them as different.
	 */
	public static final String QUERY_PARAM_PAGING_TEXTRESPONSE = "textResponse";
	/**
	 * "responseComment" contrasts with the record field "ResponseComment", again differing only in
	 * initial case.
	 */
	public static final String QUERY_PARAM_PAGING_RESPONSECOMMENT = "responseComment";

	// Paging get recipient's stat
	public static final String QUERY_PARAM_PAGING_STAT_ALERTID = "ID";

	// GetContacts
	public static final String QUERY_PARAM_GETCONTACTS_UPDATEDAFTER = "UpdatedAfter";
	/**
	 * Contact and user ID lists have separate keys, "ContactID" and "UserID". A GetContacts
	 * request can therefore name either kind of entry.
	 */
	public static final String QUERY_PARAM_GETCONTACTS_CONTACTSLIST = "ContactID";
	/**
	 * "UserID" is also the value of several record fields, for example the contact, on-call report
	 * and device identity user links.
	 */
	public static final String QUERY_PARAM_GETCONTACTS_USERSLIST = "UserID";

	// GetOptions
	public static final String QUERY_PARAM_GET_OPTIONS_ALARMS_CODE_VERSION = "AlarmCodeVer";

	// MP3
	public static final String QUERY_PARAM_GET_ALARM_MP3_ID = "ID";

	// Chat create conference
	public static final String QUERY_PARAM_CHAT_CREATE_CONF_DLS = "DL";
	/**
	 * "DL" and "Users" match the FAVORITES record fields and the paging alert DL and Users fields.
	 * Code writing any of these sets can share one pair of key strings.
	 */
	public static final String QUERY_PARAM_CHAT_CREATE_CONF_USERS = "Users";

	// Chat close conference
	public static final String QUERY_PARAM_CHAT_CLOSE_CONF_ID = "ConferenceID";
	// Chat get conference info
	public static final String QUERY_PARAM_CHAT_GET_CONFINFO_ID = "ConferenceID";

	// Chat send message
	public static final String QUERY_PARAM_CHAT_SEND_CONF_ID = "ConferenceID";
	/**
	 * RecipientID is the only chat send key not shared with another request. ConferenceID on the
	 * line above also keys chat close and chat info.
	 */
	public static final String QUERY_PARAM_CHAT_SEND_RECIPIENT_ID = "RecipientID";
	/**
	 * "Message" is also the value of REC_FIELD_SYS_MESSAGE and REC_FIELD_CHAT_MESSAGE.
	 */
	public static final String QUERY_PARAM_CHAT_SEND_MESSAGE = "Message";
	/**
	 * The image goes under its own "Image" key, separate from the "Message" text key.
	 */
	public static final String QUERY_PARAM_CHAT_SEND_IMAGE = "Image";
	/**
	 * "Time" is also QUERY_PARAM_PAGING_OPENTIME, so chat send time and paging open time travel
	 * under the same key name.
	 */
	public static final String QUERY_PARAM_CHAT_SEND_TIME = "Time";

	// Chat Message Opened
	public static final String QUERY_PARAM_CHAT_SETCHATOPENED_ID = "MessageID";

	// Chat Get image
	public static final String QUERY_PARAM_CHAT_GET_IMAGE_MESSAGEID = "MessageID";
	/**
	 * These four chat image keys repeat the contact image keys character for character.
	 */
	public static final String QUERY_PARAM_CHAT_GET_IMAGE_WIDTH = "width";
	/**
	 * Same value as QUERY_PARAM_GETCONTACTIMAGE_HEIGHT.
	 */
	public static final String QUERY_PARAM_CHAT_GET_IMAGE_HEIGHT = "height";
	/**
	 * Same value as QUERY_PARAM_GETCONTACTIMAGE_BPC.
	 */
	public static final String QUERY_PARAM_CHAT_GET_IMAGE_BPC = "bpc";
	/**
	 * Same value as QUERY_PARAM_GETCONTACTIMAGE_MAXDATASIZE.
	 */
	public static final String QUERY_PARAM_CHAT_GET_IMAGE_MAXDATASIZE = "maxdatasize";

	// ----------- Receiver tags ----------------
	// header information
	public static final String REC_FIELD_TYPE = "$REC_TYPE";
	// System record
	public static final String REC_TYPE_SYS = "SYS";
	// sync id
	public static final String REC_FIELD_SYS_SET_ID = "SetID";
	// In the past, data has been modified recoverable.
	public static final String REC_FIELD_SYS_RECOVERABLE = "Recoverable";
	// Will be sent if data sync continues.
	public static final String REC_FIELD_SYS_IS_LAST = "IsLast";
	// The index of the record from where data sync continues.
	public static final String REC_FIELD_SYS_LAST_INDEX = "LastIndex";
	// Index of record within the request (set of ID), if scattered request.
	public static final String REC_FIELD_SYS_START_INDEX = "StartIndex";
	// Estimated total number of changes this request is going to process,
	// including unknown number of additions.
	public static final String REC_FIELD_SYS_ESTIMATED_TOTAL = "EstimatedTotal";
	// message to display (if any)
	public static final String REC_FIELD_SYS_MESSAGE = "Message";
	// response status
	public static final String REC_FIELD_SYS_STATUS = "Status";
	// push availabilyty
	public static final String REC_FIELD_SYS_PUSH_AVAIL = "PushAvail";

	// Commonly used ID field
	public static final String REC_FIELD_USER_ID = "ID";

	// user
	public static final String REC_TYPE_USER = "USER";
	/**
	 * "SyvarioID" is shared with the lookup request parameter and with the distribution list,
	 * member and summary record fields.
	 */
	public static final String REC_FIELD_USER_VOCERAID = "SyvarioID";
	/**
	 * FirstName, MiddleName and LastName are reused by contact, conference user, escalation member
	 * and mass notification recipient records.
	 */
	public static final String REC_FIELD_USER_FNAME = "FirstName";
	/**
	 * Same value as REC_FIELD_CONTACT_MNAME and REC_FIELD_CHAT_CONF_UP_MNAME.
	 */
	public static final String REC_FIELD_USER_MNAME = "MiddleName";
	/**
	 * Same value as REC_FIELD_CONTACT_LNAME.
	 */
	public static final String REC_FIELD_USER_LNAME = "LastName";
	/**
	 * "Email" also appears as REC_FIELD_C2DM_PUSH_EMAIL, so the same key name occurs in two record
	 * types.
	 */
	public static final String REC_FIELD_USER_EMAIL = "Email";
	/**
	 * "Updated" is also used by CONTACT and document item records.
	 */
	public static final String REC_FIELD_USER_UPDATED = "Updated";
	/**
	 * DeviceID is the only user field that does not repeat under another record type here.
	 */
	public static final String REC_FIELD_USER_DEVICEID = "DeviceID";

	/**
	 * This value is the USER type string followed by "_DELETED". CONTACT_DELETED,
	 * CONTACTSDISTLIST_DELETED, MASSMESSAGETEMPLATE_DELETED and PALERTTEMPLATE_DELETED follow the
	 * same pattern, but PALERT_DELETED is not built from "PAGINGALERT".
	 */
	public static final String REC_TYPE_USER_DELETED = "USER_DELETED";
	
	//contacts
	
	public static final String REC_TYPE_CONTACT = "CONTACT";

	/**
	 * CONTACTS_UPDATED has no field constants of its own in this interface.
	 */
	public static final String REC_TYPE_CONTACTS_UPDATED = "CONTACTS_UPDATED";
	/**
	 * The upload result type is one word with no underscores, unlike CONTACTS_UPDATED on the
	 * previous line.
	 */
	public static final String REC_TYPE_CONTACTPHOTOUPLOADRESULT = "CONTACTPHOTOUPLOADRESULT";
	/**
	 * The field for this result type is named "ContactsUpdated", even though the constant's name
	 * says TOTAL.
	 */
	public static final String REC_FIELD_CONTACTPHOTOUPLOADRESULT_TOTAL = "ContactsUpdated";
	/**
	 * The thumbnail is returned in the same result record as the count.
	 */
	public static final String REC_FIELD_CONTACTPHOTOUPLOADRESULT_TNIMAGE = "ThumbnailImage";
	
	/**
	 * Follows the TYPE + "_DELETED" pattern, here applied to "CONTACT".
	 */
	public static final String REC_TYPE_CONTACT_DELETED = "CONTACT_DELETED";

	/**
	 * "ID" and "Updated" repeat the user record's values, so code reading both record types can
	 * look fields up with the same strings.
	 */
	public static final String REC_FIELD_CONTACT_ID = "ID";
	/**
	 * Same value as REC_FIELD_USER_UPDATED and REC_FIELD_DOCITEM_UPDATED.
	 */
	public static final String REC_FIELD_CONTACT_UPDATED = "Updated";
	// User ID - link to the USER recrds
	public static final String REC_FIELD_CONTACT_USERID = "UserID";
	// First Name
	public static final String REC_FIELD_CONTACT_FNAME = "FirstName";
	// Middle Name
	public static final String REC_FIELD_CONTACT_MNAME = "MiddleName";
	// Last Name
	public static final String REC_FIELD_CONTACT_LNAME = "LastName";
	// This object (inner set of commands) can be sent many times, with
	// the same tag
	// Array of fields
	public static final String REC_FIELD_CONTACT_FIELDTAG = "Field";

	// Contact fields
	public static final String REC_TYPE_CONTACTFIELDS = "CONTACTFIELDS";

	/**
	 * This is the same "Field" value as REC_FIELD_CONTACT_FIELDTAG. The CONTACT and CONTACTFIELDS
	 * records both use it.
	 */
	public static final String REC_FIELD_CONTACTFIELDS_FIELDTAG = "Field";
	/**
	 * Name, Type and Pos describe one field entry. "Name" and "Type" are also used by distribution
	 * list, document node and ACK_OBJECT records.
	 */
	public static final String REC_FIELD_CONTACTFIELDS_NAME = "Name";
	/**
	 * Same value as REC_FIELD_DOCNODE_TYPE, REC_FIELD_DISTLIST_TYPE, REC_FIELD_ACK_OBJECT_TYPE and
	 * REC_FIELD_ESCDISTLIST_MEMBER_TYPE.
	 */
	public static final String REC_FIELD_CONTACTFIELDS_TYPE = "Type";
	/**
	 * "Pos" is unique to the contact field definition.
	 */
	public static final String REC_FIELD_CONTACTFIELDS_POS = "Pos";
	/**
	 * "Searchable" is unique to the contact field definition.
	 */
	public static final String REC_FIELD_CONTACTFIELDS_SEARCHABLE = "Searchable";

	/**
	 * The type string reads DISTLISTMEMBER while the constant name says GROUPMEMBER. Search by the
	 * value when matching it against received records.
	 */
	public static final String REC_TYPE_VOCERAGROUPMEMBER = "VOCERADISTLISTMEMBER";
	
	/**
	 * These four member fields are the same key names used by the summary record and the user
	 * record.
	 */
	public static final String REC_FIELD_VOCERAGROUPMEMBER_VOCERAID = "SyvarioID";
	/**
	 * Same value as REC_FIELD_USER_FNAME.
	 */
	public static final String REC_FIELD_VOCERAGROUPMEMBER_FNAME = "FirstName";
	/**
	 * Same value as REC_FIELD_USER_LNAME.
	 */
	public static final String REC_FIELD_VOCERAGROUPMEMBER_LNAME = "LastName";
	/**
	 * "Status" is also REC_FIELD_SYS_STATUS, the paging recipient stat status and the call state
	 * text field.
	 */
	public static final String REC_FIELD_VOCERAGROUPMEMBER_STATUS = "Status";

	/**
	 * As with the member type, the value says DISTLISTSUMMARY while the constant name says
	 * GROUPSUMMARY.
	 */
	public static final String REC_TYPE_VOCERAGROUPSUMMARY = "VOCERADISTLISTSUMMARY";
	
	/**
	 * The summary carries the same ID key as the member record.
	 */
	public static final String REC_FIELD_VOCERAGROUPSUMMARY_VOCERAID = "SyvarioID";
	/**
	 * MembersTotal, AvailableTotal and BusyTotal are three separate counters.
	 */
	public static final String REC_FIELD_VOCERAGROUPSUMMARY_MEMBERSTOTAL = "MembersTotal";
	/**
	 * Same pattern of "Total" suffix as MembersTotal.
	 */
	public static final String REC_FIELD_VOCERAGROUPSUMMARY_AVAILABLETOTAL = "AvailableTotal";
	/**
	 * Same pattern of "Total" suffix as MembersTotal.
	 */
	public static final String REC_FIELD_VOCERAGROUPSUMMARY_BUSYTOTAL = "BusyTotal";
	
	// MP3 description
	public static final String REC_TYPE_MP3_DESC = "MP3DESC";

	/**
	 * MP3DESC records use the plain "ID" key. MP3_ADDED and MP3_DELETED have no field constants of
	 * their own here.
	 */
	public static final String REC_FIELD_MP3_ID = "ID";
	
	// MP3 added
	public static final String REC_TYPE_MP3_ADDED = "MP3_ADDED";
	
	// MP3 deleted
	public static final String REC_TYPE_MP3_DELETED = "MP3_DELETED";
	
	// Subscription changed
	public static final String REC_TYPE_SUBSCRIPTION_CHANGED = "SUBSCRIPTION_CHANGED";
	
	// System options
	public static final String REC_TYPE_SYS_OPTION = "SYSOPTION";	
	
	/**
	 * "Id" is written in mixed case, unlike the "ID" used by almost every other record. Under
	 * case-sensitive String.equals the two are different keys.
	 */
	public static final String REC_FIELD_SYS_OPTION_ID = "Id";	
	/**
	 * "Value" pairs with the "Id" key above.
	 */
	public static final String REC_FIELD_SYS_OPTION_VALUE = "Value";	
	
	// System options changed
	public static final String REC_TYPE_SYS_OPTIONS_CHANGED = "SYSOPTIONS_CHANGED";
	
	// Alarm rules code
	public static final String REC_TYPE_ALARM_RULES_CODE = "ALARMRULESCODE";
	
	/**
	 * The ALARMRULESCODE record has one named field, "Code".
	 */
	public static final String REC_FIELD_ALARM_RULES_CODE_CODE = "Code";
	
	// On call status
	public static final String REC_TYPE_ONCALL_STATUS = "ONCALLST";
	
	/**
	 * ONCALLST and ONCALLSTAT on the following lines use the same DistListID and OnCallStatus
	 * keys. Only the type string tells them apart.
	 */
	public static final String REC_FIELD_ONCALL_STATUS_DISTLIST = "DistListID";
	/**
	 * Same value as REC_FIELD_ONCALL_REPORT_STATUS_STAT and REC_FIELD_DISTLIST_ONCALLSTATUS.
	 */
	public static final String REC_FIELD_ONCALL_STATUS_STAT = "OnCallStatus";
	
	// On call status report
	public static final String REC_TYPE_ONCALL_REPORT_STATUS = "ONCALLSTAT";
	
	/**
	 * "ONCALLST" is a prefix of "ONCALLSTAT". A startsWith test against the shorter string would
	 * also match the longer one, whereas equals tells them apart.
	 */
	public static final String REC_FIELD_ONCALL_REPORT_STATUS_DLID = "DistListID";
	/**
	 * Same value as REC_FIELD_ONCALL_STATUS_STAT.
	 */
	public static final String REC_FIELD_ONCALL_REPORT_STATUS_STAT = "OnCallStatus";
	/**
	 * The report record adds UserID, which the plain status record lacks.
	 */
	public static final String REC_FIELD_ONCALL_REPORT_STATUS_USERID = "UserID";
	
	// Shift
	public static final String REC_TYPE_ONCALL_SHIFT = "SHIFT";
	
	/**
	 * DistListName and DistListID identify the list a shift belongs to.
	 */
	public static final String REC_FIELD_ONCALL_SHIFT_DLNAME = "DistListName";
	/**
	 * Shared with the on-call, escalation and GetEscDistListInfo keys, all "DistListID".
	 */
	public static final String REC_FIELD_ONCALL_SHIFT_DLID = "DistListID";
	/**
	 * startDateTime and endDateTime carry a "Time" suffix that the schedule request parameters
	 * startDate and endDate lack.
	 */
	public static final String REC_FIELD_ONCALL_SHIFT_START = "startDateTime";
	/**
	 * Pairs with startDateTime above.
	 */
	public static final String REC_FIELD_ONCALL_SHIFT_END= "endDateTime";
	
	// Document Item FOLDER
	public static final String REC_TYPE_DOCITEM_FOLDER = "DOCITEM_FOLDER";

	// Document Item DOCUMENT
	public static final String REC_TYPE_DOCITEM_DOCUMENT = "DOCITEM_DOCUMENT";
	
	/**
	 * These five fields serve both DOCITEM_FOLDER and DOCITEM_DOCUMENT records. A single reader
	 * can parse both and branch on the type string.
	 */
	public static final String REC_FIELD_DOCITEM_ID = "ID";
	/**
	 * ParentID links an item to its containing item. "ParentID" is also the DOCNODE parent field.
	 */
	public static final String REC_FIELD_DOCITEM_PARENT_ID = "ParentID";
	/**
	 * "Name" is shared with contact fields and distribution lists.
	 */
	public static final String REC_FIELD_DOCITEM_NAME = "Name";
	/**
	 * "Source" appears only in document items.
	 */
	public static final String REC_FIELD_DOCITEM_SOURCE = "Source";
	/**
	 * Same value as REC_FIELD_USER_UPDATED.
	 */
	public static final String REC_FIELD_DOCITEM_UPDATED = "Updated";

	// Doc Node
	public static final String REC_TYPE_DOCNODE = "DOCNODE";
	
	/**
	 * DOCNODE has its own ID and ParentID, with the same values as the document item keys.
	 */
	public static final String REC_FIELD_DOCNODE_ID = "ID";
	/**
	 * Same value as REC_FIELD_DOCITEM_PARENT_ID.
	 */
	public static final String REC_FIELD_DOCNODE_PARENT_ID = "ParentID";
	/**
	 * Same value as REC_FIELD_CONTACTFIELDS_TYPE.
	 */
	public static final String REC_FIELD_DOCNODE_TYPE ="Type";
	/**
	 * "Data" is also REC_FIELD_SPLASH_DATA.
	 */
	public static final String REC_FIELD_DOCNODE_DATA = "Data";
	/**
	 * The value starts with a dot. Concatenated after "Data" it would give "Data.RowSpan".
	 */
	public static final String REC_FIELD_DOCNODE_DATA_ROW_SPAN_POSTFIX = ".RowSpan";
	/**
	 * The column counterpart of RowSpan. "Data" + ".ColSpan" gives "Data.ColSpan".
	 */
	public static final String REC_FIELD_DOCNODE_DATA_COL_SPAN_POSTFIX = ".ColSpan";
	/**
	 * Rows and Cols are separate keys from the per-cell span suffixes.
	 */
	public static final String REC_FIELD_DOCNODE_ROWS = "Rows";
	/**
	 * Column count key, paired with Rows.
	 */
	public static final String REC_FIELD_DOCNODE_COLS = "Cols";
	/**
	 * "Showheaders" has a lowercase h, so its casing must match exactly under String.equals.
	 */
	public static final String REC_FIELD_DOCNODE_SHOW_HEADERS = "Showheaders";
	/**
	 * Same value as QUERY_PARAM_GET_DOCUMENT_IMAGE_GUID.
	 */
	public static final String REC_FIELD_DOCNODE_GUID = "GUID";
	
	/**
	 * DocID is the only DOCNODE field that refers to a document rather than another node.
	 */
	public static final String REC_FIELD_DOCNODE_DOC_ID = "DocID";

	// SPLASH data
	public static final String REC_TYPE_SPLASH = "SPLASH";
	
	// usually result
	public static final String REC_FIELD_SPLASH_DATA = "Data";
	
	// Push id in notification
	public static final String REC_FIELD_PUSH_ID = "$PushID";
	
	// PushNotify
	public static final String REC_TYPE_PUSH_NOTIFY = "PUSHNOTIFY";	
	
	// Ack object
	public static final String REC_TYPE_ACK_OBJECT = "ACK_OBJECT";
	
	/**
	 * ACK_OBJECT fields: ID and Type identify the object, and ResCode and ResStr carry the result.
	 */
	public static final String REC_FIELD_ACK_OBJECT_ID = "ID";
	/**
	 * Same value as several other "Type" fields.
	 */
	public static final String REC_FIELD_ACK_OBJECT_TYPE = "Type";
	/**
	 * ResCode and ResStr are unique to ACK_OBJECT.
	 */
	public static final String REC_FIELD_ACK_OBJECT_RES_CODE = "ResCode";
	/**
	 * The text counterpart of ResCode.
	 */
	public static final String REC_FIELD_ACK_OBJECT_RES_STR = "ResStr";
	
	// Push ack id
	public static final String REC_FIELD_ACK_PUSH_ID = "ID";	
	// REC_TYPE_ACK_PUSH
	public static final String REC_TYPE_ACK_PUSH = "ACK_PUSH";
			
	// Favorites
	public static final String REC_TYPE_FAVORITES = "FAVORITES";	
	
	/**
	 * "Users" and "DL" are also the chat create conference and paging alert keys.
	 */
	public static final String REC_FIELD_FAVORITES_USERS = "Users";
	/**
	 * Same value as QUERY_PARAM_CHAT_CREATE_CONF_DLS and REC_FIELD_PALERT_DL.
	 */
	public static final String REC_FIELD_FAVORITES_DL = "DL";		
	
	// Update favorites
	public static final String REC_TYPE_UPDATE_FAVORITES = "UPDATEFAVORITES";
	
	/**
	 * The four update keys split into add and delete lists for users and distribution lists. The
	 * CleanAll request parameter appears earlier.
	 */
	public static final String REC_FIELD_UPDATE_FAVORITES_ADDUSERS = "AddUsers";
	/**
	 * Delete-users counterpart of AddUsers.
	 */
	public static final String REC_FIELD_UPDATE_FAVORITES_DELUSERS = "DelUsers";
	/**
	 * Add-list counterpart of AddUsers, for distribution lists.
	 */
	public static final String REC_FIELD_UPDATE_FAVORITES_ADDDL = "AddDL";
	/**
	 * Delete-list counterpart of AddDL.
	 */
	public static final String REC_FIELD_UPDATE_FAVORITES_DELDL = "DelDL";			
	
	// Contacts DL
	public static final String REC_TYPE_DISTLIST = "CONTACTSDISTLIST";
	/**
	 * Follows the TYPE + "_DELETED" pattern, applied to "CONTACTSDISTLIST".
	 */
	public static final String REC_TYPE_DISTLIST_DELETED = "CONTACTSDISTLIST_DELETED";
	
	/**
	 * ID, Name and SyvarioID are shared with other record types. The remaining fields are specific
	 * to distribution lists.
	 */
	public static final String REC_FIELD_DISTLIST_ID = "ID";
	/**
	 * Same value as REC_FIELD_CONTACTFIELDS_NAME.
	 */
	public static final String REC_FIELD_DISTLIST_NAME = "Name";
	/**
	 * Same value as REC_FIELD_USER_VOCERAID.
	 */
	public static final String REC_FIELD_DISTLIST_VOCERAID = "SyvarioID";
	/**
	 * DLAccess has no counterpart in other record types here.
	 */
	public static final String REC_FIELD_DISTLIST_DLACCESS = "DLAccess";
	/**
	 * EnabledPagingAlert and EnabledChat are separate keys, one for paging and one for chat.
	 */
	public static final String REC_FIELD_DISTLIST_ENABLEDPAGINGALERT = "EnabledPagingAlert";
	/**
	 * Chat counterpart of EnabledPagingAlert.
	 */
	public static final String REC_FIELD_DISTLIST_ENABLEDCHAT = "EnabledChat";
	/**
	 * The on-call keys from here to OnCallStatus form one group. OnCallStatus reuses the on-call
	 * record value.
	 */
	public static final String REC_FIELD_DISTLIST_ONCALLENABLED = "OnCallEnabled";
	/**
	 * OnCallEditRight and OnCallEditDLRight are different strings, differing only by "DL".
	 */
	public static final String REC_FIELD_DISTLIST_ONCALLEDITRIGHT = "OnCallEditRight";
	/**
	 * Only the key is fixed here, not the range of the minimum-user value.
	 */
	public static final String REC_FIELD_DISTLIST_ONCALLMINUSERS = "OnCallMinUsers";
	/**
	 * Differs from OnCallEditRight only by "DL".
	 */
	public static final String REC_FIELD_DISTLIST_ONCALLEDITDLRIGHT = "OnCallEditDLRight";
	/**
	 * Same value as REC_FIELD_ONCALL_STATUS_STAT.
	 */
	public static final String REC_FIELD_DISTLIST_ONCALLSTATUS = "OnCallStatus";
		
	/**
	 * CL and UL are two-letter list keys, distinct from the longer ContactID and UserID request
	 * keys.
	 */
	public static final String REC_FIELD_DISTLIST_CONTACTSLIST = "CL";
	/**
	 * User-list counterpart of CL.
	 */
	public static final String REC_FIELD_DISTLIST_USERSLIST = "UL";
	
	/**
	 * "Type" here repeats the value used by several other records.
	 */
	public static final String REC_FIELD_DISTLIST_TYPE = "Type";
	/**
	 * "Fields" is plural, unlike the contact "Field" tag.
	 */
	public static final String REC_FIELD_DISTLIST_FIELDS = "Fields";
	
	// Chat ack
	public static final String REC_TYPE_CHAT_ACK = "CHAT";
	// Chat receive ack
	public static final String REC_TYPE_CHAT_RECV_ACK = "CHATACK";
	// Chat message
	public static final String REC_TYPE_CHAT_MESSAGE = "CHATMSG";
	// Chat Opened
	public static final String REC_TYPE_CHAT_OPENED = "CHATOPEN";

	// Chat Conference
	public static final String REC_TYPE_CHAT_CONFERENCE = "CONFINFO";
	/**
	 * CONFINFO fields name the conference and its initiator.
	 */
	public static final String REC_FIELD_CHAT_CONF_CONFID = "ConferenceID";
	/**
	 * The initiator's ID uses plain "UserID", while the name fields carry an "Initiator" prefix.
	 */
	public static final String REC_FIELD_CHAT_CONF_INITIATORUSERID = "UserID";
	/**
	 * Initiator name keys are prefixed, so they cannot be confused with plain FirstName fields.
	 */
	public static final String REC_FIELD_CHAT_CONF_INITIATORFNAME = "InitiatorFirstName";
	/**
	 * Prefixed counterpart of MiddleName.
	 */
	public static final String REC_FIELD_CHAT_CONF_INITIATORMNAME = "InitiatorMiddleName";
	/**
	 * Prefixed counterpart of LastName.
	 */
	public static final String REC_FIELD_CHAT_CONF_INITIATORLNAME = "InitiatorLastName";

	/**
	 * Same value as REC_FIELD_CHAT_ModeU2U used by chat messages.
	 */
	public static final String REC_FIELD_CHAT_CONF_MODEU2U = "ModeU2U";

	// Chat Conference Closed
	public static final String REC_TYPE_CHAT_CONFERENCE_CLOSED = "CHATCCLO";
	/**
	 * The close record uses "ID", whereas conference info uses "ConferenceID".
	 */
	public static final String REC_FIELD_CHAT_CONF_CLOSEID = "ID"; // aka ConferenceID

	// Chat Conference User
	public static final String REC_TYPE_CHAT_CONFERENCE_USER = "CONFUSER";
	/**
	 * DLID and DLNAME are fully uppercase, unlike the mixed-case name fields below them.
	 */
	public static final String REC_FIELD_CHAT_CONF_UP_DLID = "DLID";
	/**
	 * Uppercase counterpart of DLID.
	 */
	public static final String REC_FIELD_CHAT_CONF_UP_DLNAME = "DLNAME";
	/**
	 * The conference user record reuses the plain name keys.
	 */
	public static final String REC_FIELD_CHAT_CONF_UP_MNAME = "MiddleName";
	/**
	 * Same value as REC_FIELD_USER_FNAME.
	 */
	public static final String REC_FIELD_CHAT_CONF_UP_FNAME = "FirstName";
	/**
	 * Same value as REC_FIELD_USER_LNAME.
	 */
	public static final String REC_FIELD_CHAT_CONF_UP_LNAME = "LastName";
	/**
	 * Same value as REC_FIELD_CONTACT_USERID.
	 */
	public static final String REC_FIELD_CHAT_CONF_UP_USERID = "UserID";

	/**
	 * Chat message fields. ConferenceID and MessageID match the chat send, open and image request
	 * keys.
	 */
	public static final String REC_FIELD_CHAT_CONFERENCEID = "ConferenceID";
	/**
	 * Same value as QUERY_PARAM_CHAT_SETCHATOPENED_ID and QUERY_PARAM_CHAT_GET_IMAGE_MESSAGEID.
	 */
	public static final String REC_FIELD_CHAT_ID = "MessageID";
	/**
	 * "InTime" is also used by mass notification and paging alert records.
	 */
	public static final String REC_FIELD_CHAT_INTIME = "InTime";	
	/**
	 * Sender fields carry a "From" prefix, matching the paging alert sender keys.
	 */
	public static final String REC_FIELD_CHAT_FROMUSERID = "FromUserID";
	/**
	 * Same value as REC_FIELD_PALERT_FROMFNAME.
	 */
	public static final String REC_FIELD_CHAT_FROMFNAME = "FromFirstName";
	/**
	 * Same value as REC_FIELD_PALERT_FROMMNAME.
	 */
	public static final String REC_FIELD_CHAT_FROMMNAME = "FromMiddleName";
	/**
	 * Same value as REC_FIELD_PALERT_FROMLNAME.
	 */
	public static final String REC_FIELD_CHAT_FROMLNAME = "FromLastName";
	/**
	 * Same value as REC_FIELD_CHAT_CONF_MODEU2U.
	 */
	public static final String REC_FIELD_CHAT_ModeU2U = "ModeU2U";
	/**
	 * Same value as QUERY_PARAM_CHAT_SEND_MESSAGE.
	 */
	public static final String REC_FIELD_CHAT_MESSAGE = "Message";
	/**
	 * PhotoLen and Photo are separate keys, one for the length and one for the photo data.
	 */
	public static final String REC_FIELD_CHAT_PHOTOLEN = "PhotoLen";
	/**
	 * The "Photo" key differs from the send-side "Image" parameter.
	 */
	public static final String REC_FIELD_CHAT_PHOTO = "Photo";
	
	// Mass Notification
	public static final String REC_TYPE_MASS_NOTIFICATION = "MASSMESSAGE";
	
	/**
	 * MASSMESSAGE fields. The ID here is "ID", while recipient and template records refer to it as
	 * "MassMessageID".
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_ID = "ID";
	/**
	 * Same value as REC_FIELD_CHAT_INTIME.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_IN_TIME = "InTime";
	/**
	 * UseContactFields is unique to mass notifications.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_USE_CONTACT_FIELDS = "UseContactFields";
	/**
	 * Subject and Body are also the paging alert keys.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_SUBJECT = "Subject";
	/**
	 * Same value as REC_FIELD_PALERT_BODY.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_BODY = "Body";
	/**
	 * ReqBridge, ReqResponse and ReqReceipt share the "Req" prefix.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_REQ_BRIDGE = "ReqBridge";
	/**
	 * Same "Req" prefix as ReqBridge.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_REQ_RESPONSE = "ReqResponse";
	/**
	 * Same "Req" prefix as ReqBridge.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_REQ_RECEIPT = "ReqReceipt";
	/**
	 * BridgePhone and BridgeID are the two bridge detail keys.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_BRIDGE_PHONE = "BridgePhone";
	/**
	 * Pairs with BridgePhone.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_BRIDGE_ID = "BridgeID";
	/**
	 * Both prefixes begin with "Response." and differ only in the final letter. A startsWith test
	 * on "Response.P" or "Response.N" separates them, while "Response." alone matches both.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_RESPONSE_POSITIVE_PREFIX = "Response.P";	
	/**
	 * Negative counterpart of the "Response.P" prefix.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_RESPONSE_NEGATIVE_PREFIX = "Response.N";
	
	// Mass Notification Recipient
	public static final String REC_FIELD_MASS_NOTIFICATION_RECIPIENT_CONTACT_ID = "ContactID";
	/**
	 * Recipient name keys are the plain user name keys.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_RECIPIENT_FIRST_NAME = "FirstName";
	/**
	 * Same value as REC_FIELD_USER_MNAME.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_RECIPIENT_MIDDLE_NAME = "MiddleName";
	/**
	 * Same value as REC_FIELD_USER_LNAME.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_RECIPIENT_LAST_NAME = "LastName";
	/**
	 * The four "Total" counters are separate keys from the template stat keys Sent, Delivered,
	 * Failed and Pending.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_RECIPIENT_SENT_TOTAL = "SentTotal";
	/**
	 * Compare REC_FIELD_MASS_NOTIFICATION_STAT_DELIVERED ("Delivered").
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_RECIPIENT_DELIVERED_TOTAL = "DeliveredTotal";
	/**
	 * Compare REC_FIELD_MASS_NOTIFICATION_STAT_FAILED ("Failed").
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_RECIPIENT_FAILED_TOTAL = "FailedTotal";
	/**
	 * "PendedTotal" differs from the stat key "Pending".
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_RECIPIENT_PENDED_TOTAL = "PendedTotal";
	/**
	 * "ResponseNum" differs from the call record's "ResponseNo", so each record type needs its own
	 * constant.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_RECIPIENT_RESPONSE_NUM = "ResponseNum";	
	/**
	 * Same value as REC_FIELD_MASS_NOTIFICATION_STAT_RESPONDED.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_RECIPIENT_RESPONDED = "Responded";
	/**
	 * "Receipt" is singular, unlike the stat key "Receipts".
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_RECIPIENT_RECEIPT = "Receipt";
	/**
	 * Same value as REC_FIELD_MASS_NOTIFICATION_CALL_RESPONSE_TEXT.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_RECIPIENT_RESPONSE_TEXT = "ResponseText";	
	
	// Mass Notification Recipient (new mechanism)
	public static final String REC_TYPE_MASS_NOTIFICATION_RECIPIENT_V2 = "MASSMESSAGERECIPIENTV2";
	
	/**
	 * Same value as REC_FIELD_MASS_NOTIFICATION_ID2, so recipient and template records refer to a
	 * notification with one key.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_RECIPIENT_NOTIFICATION_ID = "MassMessageID";
	
	/**
	 * Same value as REC_FIELD_PALERT_TEMPLATE_DISTLISTS.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_RECIPIENT_DIST_LISTS = "DistLists";
	
	
	// Mass Notification Template
	public static final String REC_TYPE_MASS_NOTIFICATION_TEMPLATE = "MASSMESSAGETEMPLATE";
	
	/**
	 * Duplicates the value of REC_FIELD_MASS_NOTIFICATION_RECIPIENT_NOTIFICATION_ID.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_ID2 = "MassMessageID"; 
	
	// Mass Notification Template Deleted
	public static final String REC_TYPE_MASS_NOTIFICATION_TEMPLATE_DELETED = "MASSMESSAGETEMPLATE_DELETED";
	
	// Mass Notification Template Stat
	public static final String REC_TYPE_MASS_NOTIFICATION_TEMPLATE_STAT = "MASSMESSAGETEMPLATESTAT";
	
	/**
	 * Stat counters for MASSMESSAGETEMPLATESTAT.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_STAT_SENT = "Sent";
	/**
	 * Compare "DeliveredTotal" on the recipient record.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_STAT_DELIVERED = "Delivered";
	/**
	 * Compare "FailedTotal" on the recipient record.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_STAT_FAILED = "Failed";
	/**
	 * Compare "PendedTotal" on the recipient record.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_STAT_PENDING = "Pending";
	/**
	 * Plural form, unlike the recipient's "Receipt".
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_STAT_RECEIPTS = "Receipts";
	/**
	 * "Recipients" is unique to the stat record.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_STAT_RECIPIENTS = "Recipients";
	/**
	 * Same value as REC_FIELD_MASS_NOTIFICATION_RECIPIENT_RESPONDED.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_STAT_RESPONDED = "Responded";
	/**
	 * Positive and negative response counts are separate keys.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_STAT_RESPONSES_POSITIVE = "ResponsesPositive";
	/**
	 * Negative counterpart of ResponsesPositive.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_STAT_RESPONSES_NEGATIVE = "ResponsesNegative";	

	// Mass Notification Template Stat (new mechanism)
	public static final String REC_TYPE_MASS_NOTIFICATION_STAT_V2 = "MASSMESSAGESTATV2";
	
	/**
	 * ContactPoints is the one stat key introduced for MASSMESSAGESTATV2. The V1 stat keys above
	 * keep their values.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_STAT_CONTACT_POINTS = "ContactPoints";
	
	// Mass Notification Call V2
	public static final String REC_TYPE_MASS_NOTIFICATION_CALL_V2 = "MASSMESSAGECALLV2";
	
	/**
	 * Call record keys. Its ID is "ID", while V2 recipient and template records use
	 * "MassMessageID".
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_CALL_NOTIFICATION_ID = "ID";
	/**
	 * Same value as the recipient ContactID key.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_CALL_CONTACT_ID = "ContactID";
	/**
	 * State and StateTime are separate keys from the "Status" text key.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_CALL_STATE = "State";
	/**
	 * The value is "Status", not a State-based name.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_CALL_STATE_TEXT = "Status";
	/**
	 * Time counterpart of State.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_CALL_STATE_TIME = "StateTime";
	/**
	 * Singular of the stat record's "ContactPoints".
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_CALL_CONTACT_POINT = "ContactPoint";
	/**
	 * "ResponseNo" differs from the recipient record's "ResponseNum".
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_CALL_RESPONSE_NUM = "ResponseNo";
	/**
	 * Same value as REC_FIELD_MASS_NOTIFICATION_RECIPIENT_RESPONSE_TEXT.
	 */
	public static final String REC_FIELD_MASS_NOTIFICATION_CALL_RESPONSE_TEXT = "ResponseText";

	// Paging Alert
	public static final String REC_TYPE_PAGING_ALERT_IN = "PAGINGALERT";
	/**
	 * The outgoing type is the incoming type string with "OUT" appended. Both share the field keys
	 * below.
	 */
	public static final String REC_TYPE_PAGING_ALERT_OUT = "PAGINGALERTOUT";
	
	/**
	 * CurrentServerTime is the only paging field whose key names the server clock.
	 */
	public static final String REC_FIELD_PALERT_CURRENT_SERVER_TIME = "CurrentServerTime";
	/**
	 * The alert's ID key is "ID", while the send-side request parameter is "alertID".
	 */
	public static final String REC_FIELD_PALERT_ID = "ID";
	/**
	 * Sender keys match the chat message sender keys.
	 */
	public static final String REC_FIELD_PALERT_FROMUSERID = "FromUserID";
	/**
	 * Same value as REC_FIELD_CHAT_FROMFNAME.
	 */
	public static final String REC_FIELD_PALERT_FROMFNAME = "FromFirstName";
	/**
	 * Same value as REC_FIELD_CHAT_FROMMNAME.
	 */
	public static final String REC_FIELD_PALERT_FROMMNAME = "FromMiddleName";
	/**
	 * Same value as REC_FIELD_CHAT_FROMLNAME.
	 */
	public static final String REC_FIELD_PALERT_FROMLNAME = "FromLastName";			
	/**
	 * Same value as REC_FIELD_CHAT_INTIME.
	 */
	public static final String REC_FIELD_PALERT_INTIME = "InTime";			
	/**
	 * Same value as REC_FIELD_MASS_NOTIFICATION_BODY.
	 */
	public static final String REC_FIELD_PALERT_BODY = "Body";
	/**
	 * Only the key is defined here, not the range of severity values.
	 */
	public static final String REC_FIELD_PALERT_SEVERITY = "Severity";
	/**
	 * Same value as REC_FIELD_MASS_NOTIFICATION_SUBJECT.
	 */
	public static final String REC_FIELD_PALERT_SUBJECT = "Subject";	
	/**
	 * Only the key is defined here, not the unit of TTL.
	 */
	public static final String REC_FIELD_PALERT_TTL = "TTL";
	/**
	 * The value is the full word sequence, not an abbreviation.
	 */
	public static final String REC_FIELD_PALERT_OVERRIDE = "OverridePersonalAlarmSettings";
	/**
	 * "Response" is exactly the "Response." prefix of the mass notification keys minus the dot. A
	 * startsWith test on "Response" would also match those.
	 */
	public static final String REC_FIELD_PALERT_RESPONSE = "Response";
	/**
	 * Its values are the N, M and T codes defined further down.
	 */
	public static final String REC_FIELD_PALERT_RESPONSETYPE = "ResponseType";
	/**
	 * Only the key is defined here, not the unit of the interval.
	 */
	public static final String REC_FIELD_PALERT_RESPONSEINTERVAL = "ResponseInterval";
	/**
	 * Same value as REC_FIELD_PALERT_USTAT_OPENTIME.
	 */
	public static final String REC_FIELD_PALERT_OPENTIME = "OpenTime";			
	/**
	 * AllowResponseComment pairs with the ResponseComment field.
	 */
	public static final String REC_FIELD_PALERT_ALLOWRESPONSECOMMENT = "AllowResponseComment";	
	/**
	 * The value is singular, "Recipient", despite the plural constant name.
	 */
	public static final String REC_FIELD_PALERT_RECIPIENTS = "Recipient";
	/**
	 * TotalRecipients, TotalResponded, OpenedCount and DeliveredCount are aggregate counters.
	 */
	public static final String REC_FIELD_PALERT_TOTALRECIPIENTS = "TotalRecipients";
	/**
	 * Counter key alongside TotalRecipients.
	 */
	public static final String REC_FIELD_PALERT_TOTALRESPONDED = "TotalResponded";
	/**
	 * Counter key alongside TotalRecipients.
	 */
	public static final String REC_FIELD_PALERT_OPENEDCOUNT = "OpenedCount";
	/**
	 * Counter key alongside TotalRecipients.
	 */
	public static final String REC_FIELD_PALERT_DELIVEREDCOUNT = "DeliveredCount";
	
	/**
	 * Selected-response ID and time come as a pair, as do the text response and its time.
	 */
	public static final String REC_FIELD_PALERT_SELECTEDRESPONSEID = "SelectedResponseID";
	/**
	 * Time counterpart of SelectedResponseID.
	 */
	public static final String REC_FIELD_PALERT_SELECTEDRESPONSETIME = "SelectedResponseTime";
	/**
	 * Same value as REC_FIELD_PALERT_USTAT_TEXTRESPONSE.
	 */
	public static final String REC_FIELD_PALERT_TEXTRESPONSE = "TextResponse";
	/**
	 * Time counterpart of TextResponse.
	 */
	public static final String REC_FIELD_PALERT_TEXTRESPONSETIME = "TextResponseTime";
	/**
	 * Same value as REC_FIELD_PALERT_USTAT_RESPONSECOMMENT.
	 */
	public static final String REC_FIELD_PALERT_RESPONSECOMMENT = "ResponseComment";
	
	
	/**
	 * "DL" and "Users" match the FAVORITES keys.
	 */
	public static final String REC_FIELD_PALERT_DL = "DL";
	/**
	 * Same value as REC_FIELD_FAVORITES_USERS.
	 */
	public static final String REC_FIELD_PALERT_USERS = "Users";
	/**
	 * The RCP-prefixed keys differ from DL and Users. RCPUL and RCPDL follow the two-letter UL and
	 * DL style.
	 */
	public static final String REC_FIELD_PALERT_RCPDL = "RCPDL";
	/**
	 * The value is "RCPUL" although the constant name says RCPUSERS.
	 */
	public static final String REC_FIELD_PALERT_RCPUSERS = "RCPUL";
	
	/**
	 * PALERT_DELETED is not built from the PAGINGALERT type string.
	 */
	public static final String REC_TYPE_PAGING_ALERT_DELETED = "PALERT_DELETED";
	
	// Paging alert recipient stat
	public static final String REC_TYPE_PAGING_ALERT_USTAT = "PALERTRCPSTAT";
	
	/**
	 * Per-recipient stat fields. AlertID and UserID identify the alert and the user the row refers
	 * to.
	 */
	public static final String REC_FIELD_PALERT_USTAT_ALERTID = "AlertID";
	/**
	 * Same value as REC_FIELD_CONTACT_USERID.
	 */
	public static final String REC_FIELD_PALERT_USTAT_USERID = "UserID";
	/**
	 * DeliveryTime, OpenTime, ResponseTime and FailTime are separate timestamp keys.
	 */
	public static final String REC_FIELD_PALERT_USTAT_DELIVERYTIME = "DeliveryTime";
	/**
	 * Same value as REC_FIELD_PALERT_OPENTIME.
	 */
	public static final String REC_FIELD_PALERT_USTAT_OPENTIME = "OpenTime";
	/**
	 * Compare the request parameter "responseID".
	 */
	public static final String REC_FIELD_PALERT_USTAT_RESPONSEID = "ResponseID";
	/**
	 * Same value as REC_FIELD_PALERT_TEXTRESPONSE.
	 */
	public static final String REC_FIELD_PALERT_USTAT_TEXTRESPONSE = "TextResponse";
	/**
	 * Timestamp key alongside DeliveryTime.
	 */
	public static final String REC_FIELD_PALERT_USTAT_RESPONSETIME = "ResponseTime";
	/**
	 * Same value as REC_FIELD_PALERT_RESPONSECOMMENT.
	 */
	public static final String REC_FIELD_PALERT_USTAT_RESPONSECOMMENT = "ResponseComment";
	/**
	 * Same value as REC_FIELD_SYS_STATUS.
	 */
	public static final String REC_FIELD_PALERT_USTAT_STATUS = "Status";
	/**
	 * Timestamp key alongside DeliveryTime.
	 */
	public static final String REC_FIELD_PALERT_USTAT_FAILTIME = "FailTime";
	
	// Paging alert response template	
	public static final String REC_TYPE_PAGING_ALERT_TEMPLATE = "PALERTTEMPLATE";	
	
	/**
	 * Template recipient keys. "Users" matches other records, while "DistLists" matches the mass
	 * notification recipient key.
	 */
	public static final String REC_FIELD_PALERT_TEMPLATE_USERS = "Users";
	/**
	 * Same value as REC_FIELD_MASS_NOTIFICATION_RECIPIENT_DIST_LISTS.
	 */
	public static final String REC_FIELD_PALERT_TEMPLATE_DISTLISTS = "DistLists";		
	
	// Constant values for response type
	public static final String REC_FIELD_PALERT_RTYPE_NONE = "N";
	/**
	 * These are field values, not keys. N, M and T are distinct single letters, so comparing a
	 * ResponseType value against any one of them is unambiguous.
	 */
	public static final String REC_FIELD_PALERT_RTYPE_MCR = "M";
	/**
	 * Third of the single-letter response type codes.
	 */
	public static final String REC_FIELD_PALERT_RTYPE_TEXT = "T";		

	// Paging alert response template deleted
	public static final String REC_TYPE_PAGING_ALERT_TEMPLATE_DELETED = "PALERTTEMPLATE_DELETED";
	
	// Paging alerts ack
	public static final String REC_TYPE_PAGING_ALERT_ACK = "PALERT";
	
	// C2DM
	public static final String REC_TYPE_C2DM_PUSH = "C2DM_PUSH";
	
	/**
	 * The push record carries an "Email" key, the same value as the user email field.
	 */
	public static final String REC_FIELD_C2DM_PUSH_EMAIL = "Email";
	// -- end c2dm

	// C2DM registration
	public static final String REC_TYPE_DEVICE_IDENTITY = "DEVICE_IDENTITY";
	/**
	 * DEVICE_IDENTITY carries one named field, "UserID".
	 */
	public static final String REC_FIELD_DEVICE_IDENTITY_USER_ID = "UserID";
	// End C2DM registration
	
	// Licensed applications
	public static final String REC_TYPE_LICENSED_APPLICATIONS = "LICENSEDAPPLICATIONS";
	
	/**
	 * The "Apps" key is unique to the licensed applications record.
	 */
	public static final String REC_FIELD_LICENSED_APPLICATIONS_APPS = "Apps";
	// Licensed applications
	
	// Rights
	public static final String REC_TYPE_USER_RIGHTS = "USER_RIGHTS";
	
	/**
	 * The "Allowed" key is unique to the rights record.
	 */
	public static final String REC_FIELD_USER_RIGHTS_ALLOWED = "Allowed";
	
	// Escalation DL
	public static final String REC_TYPE_ESCDLMEMBER = "ESCDISTLIST_MEMBER";
	
	/**
	 * Escalation member rows: DistListID, Level, Type and ID locate a member within a list.
	 */
	public static final String REC_FIELD_ESCDISTLIST_MEMBER_DISTLIST = "DistListID";
	/**
	 * Only the key is defined here, not the range of levels.
	 */
	public static final String REC_FIELD_ESCDISTLIST_MEMBER_LEVEL = "Level";
	/**
	 * Same value as several other "Type" fields.
	 */
	public static final String REC_FIELD_ESCDISTLIST_MEMBER_TYPE = "Type";
	/**
	 * The plain "ID" key again.
	 */
	public static final String REC_FIELD_ESCDISTLIST_MEMBER_ID = "ID";
	
	/**
	 * "DLName" uses mixed case, unlike "DLNAME" on conference users. String.equals treats the two
	 * as different keys.
	 */
	public static final String REC_FIELD_ESCDISTLIST_MEMBER_DLNAME = "DLName";
	/**
	 * Same value as REC_FIELD_USER_FNAME.
	 */
	public static final String REC_FIELD_ESCDISTLIST_MEMBER_FNAME = "FirstName";
	/**
	 * Same value as REC_FIELD_USER_MNAME.
	 */
	public static final String REC_FIELD_ESCDISTLIST_MEMBER_MNAME = "MiddleName";
	/**
	 * Same value as REC_FIELD_USER_LNAME.
	 */
	public static final String REC_FIELD_ESCDISTLIST_MEMBER_LNAME = "LastName";
	// End Escalations DL
	
	// Wipe request
	public static final String REC_TYPE_WIPEREQ = "WIPEREQ";
}
