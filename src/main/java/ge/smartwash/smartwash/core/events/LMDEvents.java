/*
 * Defines the event names used as keys in LMDEventTarget's listener map, grouped by module, and in
 * the nested Params class the property keys placed in an event's property map. Matching is on the
 * exact, case-sensitive string value, not on the constant's name, so a firer and a subscriber
 * agree only if they use the same value.
 */
package ge.smartwash.smartwash.core.events;

public class LMDEvents {
	//DB Module Events
	public static final String NULLDATABASE = "dbInitializationFailed";
	public static final String DATABASE_INIT_FAILED = "databaseInitFailed";
	public final static String TRANSACTION_CREATE_FAILED="transactionCreateFailed";
	public final static String TRANSACTION_COMMIT_FAILED="transactionCommitFailed";
	public final static String TRANSACTION_ROLLBACK_FAILED="transactionRollbackFailed";
	public final static String CONNECTION_OPEN_FAILED="connectionOpenFailed";
	public final static String CONNECTION_CLOSE_FAILED="connectionCloseFailed";
	public final static String DB_CLOSED="dbClosed";
	/**
	 * Settings events use capitalised values, unlike the other groups; SETTINGSLOADED registers
	 * under "SettingsReady".
	 */
	public final static String SETTINGCHANGED = "SettingChanged";
    public final static String SETTINGSLOADFAILED = "SettingsLoadFailed";
    public final static String SETTINGSSAVED  = "SettingsSaved";
    public final static String SETTINGSLOADED = "SettingsReady";
	// LMDFileMgr Module Events
	public final static String COPY_ITEM_FAILED = "copyItemFailed";
	public final static String FILEREMOVED = "fileRemoved";
	public final static String DIR_CREATE_FAILED = "directoryCreateFailed";
	public final static String FILE_NOT_FOUND = "fileNotFound";
	public final static String DIR_DOES_NOT_EXIST = "dirDoesNotExist";
	public final static String DIR_CONTENT_READ_FAILED = "dirContentReadFailed";
	public final static String NO_FREE_SPACE = "noFreeSpace";
	public final static String GETFILESIZEFAILED = "getFileSizeFailed";
	public final static String FILESAVEFAILED = "fileSaveFailed";
	public final static String FILEREADFAILED = "faileReadFailed";
	public final static String FILEREMOVEFAILED = "fileRemoveFailed";
	
	// httpClientEvents
	public final static String HTTPCONNOPENFAILED		 		= "httpConnectionOpenFailed";
	public final static String HTTPREQUESTSUCCEED		 		= "httpRequestSucceed";
	public final static String HTTPREQUESTFAILED		 		= "httpRequestFailed";
	public final static String SUBSCRIBEREQUESTSUCCEED 			= "subscriptionRequestSucceed";
	public final static String SUBSCRIBEREQUESTFAILED  			= "subsciptionRequestFailed";
	public final static String HTTPCUNAUTHORIZED 				= "httpUnauthorizedResponseReceived";
	
	//BackendCredentialsValidation events
	public final static String BACKENDCREDSVALIDATED            = "backendCredentialsValidated";
	public final static String BACKENDCREDSNOTVALIDATED         = "backendCredentialsNotValidated";
	public final static String BACKENDCREDSVALIDATIONFAILED     = "backendCredentialsValidationFailed";

	public final static String PACKAGE_INSTALLED_SUCCESSFULLY  = "packageInstalledSuccessfully";
	public final static String UNHANDLED_EXCEPTIONCAUGHT  = "unhandledExceptionCaught";

    /**
     * LMDEventTarget fires this, under the value "fireEventFailed", when a listener throws; its
     * properties are eventName and listenerClassName, the latter holding the listener object.
     */
    public final static String EVENT_FIRE_CRASHED = "fireEventFailed";

    static public final String WIPE_STARTED =  "wipeStarted";
    static public final String WIPE_FINISHED =  "wipeFinished";

    /**
     * Params is an inner class, but its members are compile-time constants, so they are read as
     * LMDEvents.Params.NAME without any LMDEvents instance.
     */
    public class Params {
		/**
		 * Keys for LMDEvent's property map; LMDEvent.getAsJSONString keeps each key and converts
		 * only the value, with LMDErrorObj values turned into nested maps.
		 */
		static public final String        ERROR           =  "error";

        static public final String        CHILDFKFLDNAME        =  "childFKFieldName";
        static public final String        CHILDFKFLDVAL         =  "childFKFieldValue";
        static public final String        PARENTKEYFLDNAME      =  "parentKeyFldName";
        static public final String        PARENTKEYFLDVAL       =  "parentKeyFldValue";
        static public final String        LAST_SYNC_DATE        =  "lastSyncDate";
        static public final String        BACKENDS              =  "backends";
        static public final String        HTTPRESPONSEBODY      =  "httpResponseBody";
        static public final String        SEARCHSPEC            =  "searchSpec";
        /**
         * Unlike most keys here, this value and RETRYINGIN's start with a capital letter; lookups
         * are case-sensitive.
         */
        static public final String        HTTPREQUEST           =  "HTTPRequest";
        static public final String        VALIDATIONRESULT      =  "validationResult";
        static public final String        MULTIPART             =  "multipart";
        /**
         * This "code" key lives inside the property map, apart from the event's own code field,
         * which getAsJSONString writes at the top level under the same name.
         */
        static public final String        CODE                  =  "code";
        static public final String        PARTNUMBER            =  "partNumber";
        static public final String        PARTCOUNT             =  "partCount";
        static public final String        METADATAREQTYPE       =  "metadataReqType";
        static public final String        METADATAFILENAME      =  "metadataFilename";
        /**
         * Singular and array forms use different values, so a listener must read the key the firer
         * actually set.
         */
        static public final String        PARENTCHANGERECORD    =  "parentRecords";
        static public final String        PARENTCHANGERECORDARRAY    =  "parentRecordArray";
        static public final String        RESOLVED_RECORD = "resolvedRecord" ;
        static public final String        RESOLVED_RECORD_ARRAY = "resolvedRecordArray";
        static public final String        PENDINGRECORD        =  "pendingRecord";

        /**
         * The sync-progress keys below carry no type here; the value type is whatever the firing
         * code puts in.
         */
        static public final String        ISINITIALSYNC         =  "isInitialSync";
        static public final String        ATTEMPTNUM            =  "attemptNumber";
        static public final String        RETRYINGIN            =  "RetryingIn";
        static public final String        PROCESSEDRECNUM       =  "processedRecordsNumber";
        static public final String        SYNC_ERRCOUNT         =  "syncErrorCount";
        static public final String        SYNC_PAUSE_TIME       =  "syncPausedTime";
        static public final String        READANDPROCESSTIME    =  "readAndProcessTime";
        static public final String        TOTALTIME             =  "totalTime";
        static public final String        CONNECTIONTYPE        =  "connectionType";

        static public final String        SYNC_OPS_COUNTS       =  "syncOpsCount";
        static public final String        SELECTEDINDEX         =  "selectedIndex";
        static public final String        PREVSELECTEDINDEX     =  "prevSelectedIndex";
        /**
         * SETTINGOLDVAL and SETTINGNEWVAL map to the short values "oldVal" and "newVal", so the
         * constant names and values differ.
         */
        static public final String        SETTINGNAME           =  "settingName";
        static public final String        SETTINGOLDVAL         =  "oldVal";
        static public final String        SETTINGNEWVAL         =  "newVal";
        static public final String        RUNTIME_PARAMS        =  "runtimeParams";
	}
}
