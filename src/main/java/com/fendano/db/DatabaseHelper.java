/*
 * Keeps the app's local SQLite database: it declares every table for users, properties, mobs,
 * employees, team and personal tally books, the wool book, incidents, photos, videos and the
 * diary, creates them with seed rows, and answers the app's inserts, lists, deletes and reports.
 * Callers get the one shared helper from getInstance and then call any method; each method asks
 * SQLiteOpenHelper for the database itself. Generic methods pass objects or classes to
 * QueryBuilder for SQL and to RetriveData for cursor mapping, while the named methods read columns
 * through the name constants declared here. Nearly every row carries the local user_id of the user
 * table, and foreign-key cascades act only on a connection where a delete method has switched them
 * on.
 */
package com.fendano.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fendano.common.Util;
import com.fendano.model.Diary;
import com.fendano.model.Emp_Category;
import com.fendano.model.Employee;
import com.fendano.model.Employee_Category;
import com.fendano.model.Employee_Type;
import com.fendano.model.Experience;
import com.fendano.model.Mob;
import com.fendano.model.Personal_Photo;
import com.fendano.model.Personal_Property;
import com.fendano.model.Personal_Video;
import com.fendano.model.Property;
import com.fendano.model.TeamReport;
import com.fendano.model.User;
import com.fendano.model.Whool_Book;

import java.util.ArrayList;

/**
 * One process-wide instance serves all reads and writes. Because onCreate and onUpgrade run only
 * when SQLiteOpenHelper sees a new file or a different DATABASE_VERSION, a change to any CREATE
 * string reaches existing installs only after the version is raised, and that then drops and
 * rebuilds every table.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Log tag; the query methods write their SQL text at error level under it before running, and
	 * bound values are not part of the logged text.
	 */
	private static final String LOG = "DatabaseHelper";
	/**
	 * The shared instance, created on the first getInstance call and kept for the life of the
	 * process; the context passed on that first call is the one the helper keeps.
	 */
	private static DatabaseHelper databasehelper;
	
	// Database Version
    private static final int DATABASE_VERSION = 3;
    
 // Database Name
    private static final String DATABASE_NAME = "shearing_db";
    
 // Table names
    private static final String TABLE_USER = "user";
    private static final String TABLE_EMPLOYEE = "employee";
    private static final String TABLE_PROPERTY = "property";
    private static final String TABLE_MOB = "mob";
    private static final String TABLE_EXPERIENCE = "experience";
    /**
     * The stored table name is spelled "whool_book", as are the Whool_Book model and the whool_id
     * key; every query here reaches the table only through this constant.
     */
    private static final String TABLE_WOOL_BOOK = "whool_book";
    private static final String TABLE_INCIDENT = "incident";
    private static final String TABLE_EMPLOYEE_TYPE = "employee_type";
    
    /**
     * Team tally books: each row points at an employee of the employee table through emp_id, and
     * the shearer and wool handler books also point at a mob through a cascading key.
     */
    private static final String TABLE_WOOL_HANDLER_tally_book = "wool_handler_tally_book";
    private static final String TABLE_WOOL_STAFF_TALLY_BOOK = "wool_staff_tally_book";
    private static final String TABLE_SHEARER_TALLY_BOOK = "shearer_tally_book";
    private static final String TABLE_EMP_CATEGORY = "emp_category";

    
    /**
     * Personal tables record the user's own work: their tally books reference personal_property
     * instead of property, and their emp_id column references user.user_id instead of an employee.
     */
    private static final String TABLE_PERSONAL_PROPERTY = "personal_property";
    private static final String TABLE_PERSONAL_HANDLER_TALLY_BOOK = "personal_handler_tally_book";
    private static final String TABLE_PERSONAL_SHEARER_TALLY_BOOK = "personal_shearer_tally_book";
    private static final String TABLE_PERSONAL_WOOL_STAFF_TALLY_BOOK = "personal_whool_staff_tally_book";
    private static final String TABLE_PHOTO = "personal_photo";
    private static final String TABLE_VIDEO = "personal_video";
    private static final String TABLE_DIARY = "diary";
    
    

 // Common column names
    private static final String ID = "id";
    /**
     * Name column shared by the photo and video tables; the user table's USER_NAME holds the same
     * string.
     */
    private static final String NAME = "name";
    
 // wool book Table - column names
    private static final String WOOL_ID = "whool_id";
    /**
     * Stored as INTEGER, so ordering by it in getAllWhoolBook is numeric (2 before 10); the schema
     * does not make it unique, isBaleNoExist and isBaleNoExistEdit check duplicates per user and
     * property.
     */
    private static final String BALE_NO = "bale_no";
    private static final String BALE_BRAND = "bale_brand";
    /**
     * Declared BOOL in the wool book, a type name SQLite gives numeric affinity; getAllWhoolBook
     * reads this and loading_check back as strings.
     */
    private static final String CLASSIC_SPEC = "classic_spec";
    private static final String LOADING_CHECK = "loading_check";
    private static final String REMARK = "remark";
    
    // WOOL BOOK Table - column names
    private static final String WEIGHT = "weight";
    
 // user Table - column names
    private static final String USER_NAME = "name";
    /**
     * NOT NULL in the user table, so registerUser gets -1 from insert when the user has no email;
     * loginUser matches rows on it together with the password.
     */
    private static final String USER_EMAIL = "email";
    private static final String USER_PASSWORD = "password";
    private static final String USER_TELEPHONE = "telephone";
    // the web service's user id, kept beside the local row id (user_id)
    private static final String USER_SERVICE_ID = "service_user_id";
    /**
     * Local row id of the user table and the foreign key carried by nearly every other table; it
     * is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out, as
     * registerUser does.
     */
    public static final String USER_ID = "user_id";
    
    /**
     * Shared by the employee, incident, diary and personal property tables; in getPaySlip's join
     * only the employee side has it, so reports carry the employee's text.
     */
    private static final String DESCRIPTION = "description";
    private static final String CREATED_ON = "created_on";
    /**
     * Stored as TEXT; report methods compare it with >= and <= against caller strings and the
     * statistics methods against Util.getCurrentDate(), so all of them must use one format whose
     * text order follows date order.
     */
    private static final String RECORD_DATE = "record_date";
    private static final String ADDED_ON = "added_on";
    
 // Table Create Statements
        private static final String CREATE_USER = "CREATE TABLE " + TABLE_USER + " ("
                + USER_ID + " INTEGER PRIMARY KEY NOT NULL, " + USER_NAME + " TEXT, " + USER_EMAIL
                + " TEXT NOT NULL , " + USER_PASSWORD + " TEXT, " + USER_TELEPHONE + " TEXT, "
                + USER_SERVICE_ID + " INTEGER)";
        
        private static final String TITLE = "title";
        /**
         * The diary date is plain TEXT; getAllDiary returns it unparsed and does not order rows by
         * it.
         */
        private static final String DATE = "date";
        
        
        // diary table create statement
        private static final String CREATE_DIARY = "CREATE TABLE " + TABLE_DIARY + " ("
        + ID + " INTEGER PRIMARY KEY  NOT NULL, " + TITLE + " TEXT,"+USER_ID + " INTEGER REFERENCES " + TABLE_USER + "("+USER_ID+") ON DELETE CASCADE" + ","
        +DATE + " TEXT" + ", "+DESCRIPTION + " TEXT)";
        
        /**
         * Holds a path string only; deleteVideo removes the row and no method here touches the
         * file the path names.
         */
        private static final String VIDEO_PATH = "video_path";
        
        
        // video table create statement
        private static final String CREATE_VIDEO = "CREATE TABLE " + TABLE_VIDEO + " ("
        + ID + " INTEGER PRIMARY KEY  NOT NULL, " + NAME + " TEXT,"+USER_ID + " INTEGER REFERENCES " + TABLE_USER + "("+USER_ID+") ON DELETE CASCADE" + ","
        +VIDEO_PATH + " TEXT)";
        
        /**
         * Path string for a photo row; deletePhoto removes rows without touching the file the path
         * names.
         */
        private static final String PHOTO_PATH = "photo_path";
        
        
        
        // photo table create statement
        private static final String CREATE_PHOTO = "CREATE TABLE " + TABLE_PHOTO + " ("
        + ID + " INTEGER PRIMARY KEY  NOT NULL, " + NAME + " TEXT,"+USER_ID + " INTEGER REFERENCES " + TABLE_USER + "("+USER_ID+") ON DELETE CASCADE" + ","
        +PHOTO_PATH + " TEXT)";
        
        // experience  Table - column names
        private static final String EXP_ID = "exp_id";
        /**
         * Text of an experience band; onCreate seeds ids 1 and 2, and the employee queries pull
         * this text through a LEFT JOIN on exp_id.
         */
        private static final String EXP = "exp";

   //employee category Table - column names
        private static final String EMP_CATEGORY_ID = "emp_cat_id";
   /**
    * Category names seeded by onCreate as ids 1 to 3; employee types and both wool staff tally
    * books refer to them through emp_cat_id.
    */
   private static final String EMP_CATEGORY_NAME = "emp_category_name";
   
   
     //employee type Table - column names
        private static final String EMP_TYPE_ID = "e_type_id";
        /**
         * Type label; onCreate seeds ids 1 to 6, with 3 to 6 all in category 3, and
         * getTeamStaffReport picks its row label from the same ids.
         */
        private static final String EMP_TYPE = "emp_type";
        
        
        // employee Table - column names
        private static final String EMP_ID = "emp_id";
        /**
         * Searched by prefix in getAllEmployee with LIKE, which SQLite by default matches
         * case-insensitively for ASCII letters.
         */
        private static final String EMP_NAME = "emp_name";
        private static final String DATE_OF_BIRTH = "dob";
        private static final String ADDRESS = "address";
        private static final String TELEPHONE = "telephone";
        /**
         * Declared FLOAT in employee, mob and personal property and TEXT in the personal shearer
         * tally book; every reader here takes it with getString, so numbers come back in their
         * text form.
         */
        private static final String PAY_RATE = "pay_rate";
        private static final String ALLOWANCE_FOR_TRAVEL = "allowance_for_travel";
        private static final String ALLOWANCE_FOR_OTHER = "allowance_for_other";
        private static final String ALLOWANCE_NOTE = "allowance_note";
        private static final String DEDUCTION_FOR_MEAL = "deduction_for_meal";
        /**
         * The stored column string is "deducation_for_other", and the model field the readers fill
         * from it carries the same spelling.
         */
        private static final String DEDUCTION_FOR_OTHER = "deducation_for_other";
        private static final String DEDUCTION_NOTE = "deduction_note";
        private static final String PAYABLE_TAX = "payable_tax";
        private static final String SUPERANNUATION = "superannuation";
    
     // property Table - column names
        private static final String PROPERTY_ID = "p_id";
        /**
         * Prefix-searched by both property list methods; joined queries ask for it as
         * property.property_name, and Android's cursor looks up only the part after the last dot,
         * so the plain column is found.
         */
        private static final String PROPERTY_NAME = "property_name";
        private static final String PROPERTY_DESC = "property_description";
        private static final String PROPERTY_OWNER_NAME = "property_owner_name";
        /**
         * Property period bounds, stored as TEXT; getPaySlip keeps a property only when its
         * start_date is at or after the requested start and its end_date at or before the
         * requested end.
         */
        private static final String START_DATE="start_date";
        private static final String END_DATE="end_date";
        
        
        // MOB Table - column names
        private static final String MOB_ID = "mob_id";
        private static final String MOB_NAME = "mob_name";
        /**
         * A user-entered TEXT code for a mob, separate from the integer key mob_id; getAllMob
         * matches it by prefix and getTeamShearerReport uses it as each report row's label.
         */
        private static final String M_ID = "m_id";
        
        
        // Tally Book Tables - column names
        private static final String SHEEP_COUNT="sheep_count";
        /**
         * Declared TEXT in the shearer tally book, INTEGER in the personal shearer book and BOOL
         * elsewhere; the travel count methods SUM it, so flags 1, 0 and 1 give 2.
         */
        private static final String IS_TRAVEL="is_travel";
        /**
         * TEXT in the wool handler book and INTEGER in the staff books; the handler and staff
         * reports SUM it into quantity, and SUM reads text that looks like a number as that
         * number.
         */
        private static final String RUN_NUMBER="run_number";
        
        
        /*INCIDENT TABLE Columns*/
        private static final String SUGGESTION = "suggestion";
        /**
         * Incident rows reference user, property and employee with cascading keys, so deleteEmp
         * also removes an employee's incidents once foreign keys are on.
         */
        private static final String LOCATION = "location";
        private static final String WITNESS_NAME = "witness_name";
        private static final String INCIDENT_DATE="incident_date";
        private static final String INJ_NOTI = "injury_notifiable";
        
        // Shearer Tally Book Table - column names
        private static final String ENTRY_COUNT="entry_count";
    
 // Table Create Statements
        private static final String CREATE_EMP_CATEGORY = "CREATE TABLE " + TABLE_EMP_CATEGORY
                + " (" + EMP_CATEGORY_ID + " INTEGER PRIMARY KEY  NOT NULL , " + EMP_CATEGORY_NAME
                + " TEXT)";

        // experience table create statement
        private static final String CREATE_EXPERIENCE = "CREATE TABLE " + TABLE_EXPERIENCE + " ("
                + EXP_ID + " INTEGER PRIMARY KEY  NOT NULL , " + EXP + " TEXT)";

        // employee type table create statement
        private static final String CREATE_EMPLOYEE_TYPE = "CREATE TABLE " + TABLE_EMPLOYEE_TYPE + " ("
                + EMP_TYPE_ID + " INTEGER PRIMARY KEY  NOT NULL ," + EMP_TYPE + " TEXT "
                + ","+EMP_CATEGORY_ID+" INTEGER)";

// employee table create statement
        private static final String CREATE_EMPLOYEE = "CREATE TABLE " + TABLE_EMPLOYEE + " ("
                + EMP_ID + " INTEGER PRIMARY KEY  NOT NULL , " + EMP_NAME + " TEXT, "
                +USER_ID+ " INTEGER REFERENCES " + TABLE_USER + "("+USER_ID+") ON DELETE CASCADE"+



                ","+EMP_TYPE_ID+ " INTEGER REFERENCES " + TABLE_EMPLOYEE_TYPE + "("+EMP_TYPE_ID+") ON DELETE CASCADE"+
                ", "+PROPERTY_ID+ " INTEGER REFERENCES " + TABLE_PROPERTY + "("+PROPERTY_ID+") ON DELETE CASCADE"+


                ", "+DATE_OF_BIRTH + " TEXT, "+EXP_ID+
                " INTEGER REFERENCES " + TABLE_EXPERIENCE + "("+EXP_ID+") ON DELETE CASCADE" + ", "
                + ADDRESS + " TEXT" + ", "+TELEPHONE+" TEXT"+", "+PAY_RATE+" FLOAT"+", "+ALLOWANCE_FOR_TRAVEL+" FLOAT"+", "+ALLOWANCE_FOR_OTHER+" FLOAT"+", "+ALLOWANCE_NOTE+" TEXT"+", "+DEDUCTION_FOR_MEAL+" FLOAT,"+DEDUCTION_FOR_OTHER+" FLOAT"+", "+DEDUCTION_NOTE+" TEXT"+", "+PAYABLE_TAX+" FLOAT"+", "+SUPERANNUATION+" FLOAT"+", "+DESCRIPTION+" TEXT)";

        
        // property table create statement
        private static final String CREATE_PROPERTY = "CREATE TABLE " + TABLE_PROPERTY + " ("
                + PROPERTY_ID + " INTEGER PRIMARY KEY  NOT NULL ,"
                +USER_ID+" INTEGER REFERENCES "+TABLE_USER+"("+USER_ID+") ON DELETE CASCADE"+","+PROPERTY_NAME+" TEXT,"+PROPERTY_DESC+ " TEXT"+
                ","+PROPERTY_OWNER_NAME+" TEXT"+","+START_DATE+" TEXT"+","+END_DATE+" TEXT)";
        
        
        // table mob create statement
        private static final String CREATE_MOB = "CREATE TABLE " + TABLE_MOB + " ("
                + MOB_ID + " INTEGER PRIMARY KEY  NOT NULL , " + MOB_NAME + " TEXT,"+
                PROPERTY_ID+" INTEGER REFERENCES "+TABLE_PROPERTY+"("+PROPERTY_ID+") ON DELETE CASCADE"+
                ","+USER_ID+" INTEGER REFERENCES "+TABLE_USER+"("+USER_ID+") ON DELETE CASCADE"+
               ","+PAY_RATE+" FLOAT"+","+M_ID+" TEXT)";
        
        // table shearer tally book create statement
        private static final String CREATE_SHEARER_TALLY_BOOK = "CREATE TABLE " + TABLE_SHEARER_TALLY_BOOK + 
                " ("+ ID + " INTEGER PRIMARY KEY  NOT NULL , " +
                 USER_ID+" INTEGER REFERENCES "+TABLE_USER+"("+USER_ID+") ON DELETE CASCADE"+
                      ","+ PROPERTY_ID+" INTEGER REFERENCES "+TABLE_PROPERTY+"("+PROPERTY_ID+") ON DELETE CASCADE"+
                
                      ", "+ EMP_ID+" INTEGER REFERENCES "+TABLE_EMPLOYEE+"("+EMP_ID+") ON DELETE CASCADE"+
                      ", " +MOB_ID+" INTEGER REFERENCES "+TABLE_MOB+"("+MOB_ID+") ON DELETE CASCADE"+
               ", " + RECORD_DATE + " TEXT, " +ENTRY_COUNT+" INTEGER, "+ADDED_ON+" TEXT, " +SHEEP_COUNT+" INTEGER, "+IS_TRAVEL+" TEXT"+")";
        
        
        // table wool handler tally book create statement
        private static final String CREATE_WOOL_HANDLER_TALLY_BOOK = "CREATE TABLE " + TABLE_WOOL_HANDLER_tally_book + 
                 " ("+ ID + " INTEGER PRIMARY KEY  NOT NULL ,  " +
                 USER_ID+" INTEGER REFERENCES "+TABLE_USER+"("+USER_ID+") ON DELETE CASCADE"+
                 ", "+PROPERTY_ID+" INTEGER REFERENCES "+TABLE_PROPERTY+"("+PROPERTY_ID+") ON DELETE CASCADE"+
                 ", "+EMP_ID+" INTEGER REFERENCES "+TABLE_EMPLOYEE+"("+EMP_ID+") ON DELETE CASCADE"+ 
                 ", "+MOB_ID+" INTEGER REFERENCES "+TABLE_MOB+"("+MOB_ID+") ON DELETE CASCADE"+ 
                 ", " + RECORD_DATE + " TEXT, " +
                 ENTRY_COUNT+" INTEGER, "+
                 ADDED_ON+" TEXT, " +
                 RUN_NUMBER+" TEXT, "+IS_TRAVEL+" BOOL"+")";
        
        
        
       // table personal Shearer Tally Book create statement
        private static final String CREATE_PERSONAL_SHEARER_TALLY_BOOK = "CREATE TABLE " + TABLE_PERSONAL_SHEARER_TALLY_BOOK + 
                " (" + ID + " INTEGER PRIMARY KEY  NOT NULL , " +
                 USER_ID+" INTEGER REFERENCES "+TABLE_USER+"("+USER_ID+") ON DELETE CASCADE"+
                      ","+ PROPERTY_ID+" INTEGER REFERENCES "+TABLE_PERSONAL_PROPERTY+"("+PROPERTY_ID+") ON DELETE CASCADE"+
                
                      ", "+ EMP_ID+" INTEGER REFERENCES "+TABLE_USER+"("+USER_ID+") ON DELETE CASCADE"+
                      ", " +MOB_ID+" TEXT"+
                ", " + RECORD_DATE + " TEXT, " +ENTRY_COUNT+" INTEGER, "+ADDED_ON+" TEXT, " +SHEEP_COUNT+" INTEGER, "+IS_TRAVEL+" INTEGER, "+
                PAY_RATE+" TEXT"+")";
        
        // table personal handler Tally Book create statement
        private static final String CREATE_PERSONAL_HANDLER_TALLY_BOOK = "CREATE TABLE " + TABLE_PERSONAL_HANDLER_TALLY_BOOK + 
               " ("+ID + " INTEGER PRIMARY KEY  NOT NULL , " +
                USER_ID+" INTEGER REFERENCES "+TABLE_USER+"("+USER_ID+") ON DELETE CASCADE"+
                       ", "+PROPERTY_ID+" INTEGER REFERENCES "+TABLE_PERSONAL_PROPERTY+"("+PROPERTY_ID+") ON DELETE CASCADE"+
                       "," + RECORD_DATE + " TEXT, " +ENTRY_COUNT+" INTEGER, "+
                       EMP_ID+" INTEGER REFERENCES "+TABLE_USER+"("+USER_ID+") ON DELETE CASCADE"+
                       ", " + ADDED_ON + " TEXT, " +RUN_NUMBER+" TEXT, "+IS_TRAVEL+
                       " BOOL"+")";
        
        
        // table  wool staff Tally Book create statement
        private static final String CREATE_WOOL_STAFF_TALLY_BOOK = "CREATE TABLE " + TABLE_WOOL_STAFF_TALLY_BOOK + 
                                              " ("+ID + " INTEGER PRIMARY KEY  NOT NULL , " +
                                  USER_ID+" INTEGER REFERENCES "+TABLE_USER+"("+USER_ID+") ON DELETE CASCADE"+
                 ", "+PROPERTY_ID+" INTEGER REFERENCES "+TABLE_PROPERTY+"("+PROPERTY_ID+") ON DELETE CASCADE"+
                 ", "+EMP_ID+" INTEGER REFERENCES "+TABLE_EMPLOYEE+"("+EMP_ID+") ON DELETE CASCADE"+ 
                 ", "+MOB_ID+" INTEGER"+ 
                ", " +RECORD_DATE + " TEXT, " +ENTRY_COUNT+" INTEGER, "+ADDED_ON+
                " TEXT, " +RUN_NUMBER+" INTEGER, "+IS_TRAVEL+
                " BOOL"+","+EMP_CATEGORY_ID+" INTEGER REFERENCES "+ TABLE_EMP_CATEGORY+"("+EMP_CATEGORY_ID
                +") ON DELETE CASCADE"+    ")";
        
        
     // table  personal wool staff Tally Book create statement
        private static final String CREATE_PERSONAL_WOOL_STAFF_TALLY_BOOK = "CREATE TABLE " + TABLE_PERSONAL_WOOL_STAFF_TALLY_BOOK + 
                " ("+ID+ " INTEGER PRIMARY KEY  NOT NULL , " +
                USER_ID+" INTEGER REFERENCES "+TABLE_USER+"("+USER_ID+") ON DELETE CASCADE"+
                ", "+PROPERTY_ID+" INTEGER REFERENCES "+TABLE_PERSONAL_PROPERTY+"("+PROPERTY_ID+") ON DELETE CASCADE"+
                ", "+EMP_ID+" INTEGER REFERENCES "+TABLE_USER+"("+USER_ID+") ON DELETE CASCADE"+ 
                       ", " + RECORD_DATE + " TEXT, "+
                       ENTRY_COUNT+" INTEGER, "+ADDED_ON+ " TEXT, " 
                       +RUN_NUMBER+" INTEGER, "+
                       IS_TRAVEL+ " BOOL"+","+EMP_CATEGORY_ID+" INTEGER REFERENCES "+ TABLE_EMP_CATEGORY+"("+EMP_CATEGORY_ID
                +") ON DELETE CASCADE"+")";
        
        
     // table  wool book create statement
        private static final String CREATE_WOOL_BOOK = "CREATE TABLE " + TABLE_WOOL_BOOK + 
                                               " ("+WOOL_ID + " INTEGER PRIMARY KEY NOT NULL " +
                                 ", "+ USER_ID+" INTEGER REFERENCES "+TABLE_USER+"("+USER_ID+") ON DELETE CASCADE"+
                                 ", "+ PROPERTY_ID+" INTEGER REFERENCES "+TABLE_PROPERTY+"("+PROPERTY_ID+") ON DELETE CASCADE"+
                ", " + RECORD_DATE + " TEXT, "+BALE_NO+
                " INTEGER, "+BALE_BRAND+" TEXT, "+WEIGHT+
                " FLOAT, "+CLASSIC_SPEC+" BOOL, "+LOADING_CHECK+" BOOL, "+REMARK+
                " TEXT, "+CREATED_ON+ " TEXT" +")";
        
        // table incident table create statement
        private static final String CREATE_INCIDENT = "CREATE TABLE " + TABLE_INCIDENT + 
                " ("+ ID + " INTEGER PRIMARY KEY  NOT NULL , " +
                 USER_ID+" INTEGER REFERENCES "+TABLE_USER+"("+USER_ID+") ON DELETE CASCADE"+
                      ", "+ PROPERTY_ID+" INTEGER REFERENCES "+TABLE_PROPERTY+"("+PROPERTY_ID+") ON DELETE CASCADE"+
                
                      ", "+ EMP_ID+" INTEGER REFERENCES "+TABLE_EMPLOYEE+"("+EMP_ID+") ON DELETE CASCADE"+
                 ", " +INCIDENT_DATE+" TEXT"+
                "," + CREATED_ON + " TEXT, " + DESCRIPTION + " TEXT, "
                +LOCATION+" TEXT"+", "+WITNESS_NAME+" TEXT"+", "+SUGGESTION+" TEXT"+", "+INJ_NOTI+" BOOL"+
                ")";
        
        /**
         * Personal properties carry the pay, allowance, deduction, tax and superannuation columns
         * that employee rows carry for team work, and the three personal tally books cascade from
         * this table.
         */
        private static final String CREATE_PERSONAL_PROPERTY = "CREATE TABLE " + TABLE_PERSONAL_PROPERTY + 
                " ("+ PROPERTY_ID + " INTEGER PRIMARY KEY  NOT NULL ," +
                 USER_ID+" INTEGER REFERENCES "+TABLE_USER+"("+USER_ID+") ON DELETE CASCADE"+
                   ","+PROPERTY_NAME+" TEXT,"+PROPERTY_DESC+" TEXT"+
                      ","+ PROPERTY_OWNER_NAME+" TEXT"+
                 ","+START_DATE+" TEXT"+","+END_DATE+" TEXT"+
            ","+PAY_RATE+" FLOAT"+
            ", "+ALLOWANCE_FOR_TRAVEL+" FLOAT"+", "+ALLOWANCE_FOR_OTHER+" FLOAT"+
            ", "+ALLOWANCE_NOTE+" TEXT"+", "+DEDUCTION_FOR_MEAL+" FLOAT,"+DEDUCTION_FOR_OTHER+" FLOAT"+
            ", "+DEDUCTION_NOTE+" TEXT"+", "+PAYABLE_TAX+" FLOAT"+", "+SUPERANNUATION+" FLOAT"+
            ", "+DESCRIPTION+" TEXT"+
                ")";
        
        
        private Object actuallyT;
        
        /**
         * Builds the SQL and bind arrays for the generic insert, replace, select-all and delete
         * methods from whatever object or class name they receive.
         */
        private QueryBuilder querybuilder = new QueryBuilder();

        /**
         * Turns a cursor into a typed list for getListFromTable and getListFromTableWithRowQuery.
         */
        private RetriveData retriveData = new RetriveData();
        /**
         * onCreate runs these statements in this order; dropTables must name the same tables,
         * because onUpgrade drops that list and then reruns this one, and a table created here but
         * not dropped there makes its CREATE TABLE fail on upgrade.
         */
        private String allTABLES[]={CREATE_USER,CREATE_EXPERIENCE,CREATE_EMP_CATEGORY,CREATE_EMPLOYEE_TYPE,CREATE_PROPERTY,CREATE_EMPLOYEE,CREATE_MOB,CREATE_SHEARER_TALLY_BOOK,CREATE_WOOL_HANDLER_TALLY_BOOK,CREATE_WOOL_STAFF_TALLY_BOOK,CREATE_WOOL_BOOK,CREATE_INCIDENT,CREATE_PERSONAL_PROPERTY,CREATE_PERSONAL_HANDLER_TALLY_BOOK,CREATE_PERSONAL_SHEARER_TALLY_BOOK,CREATE_PERSONAL_WOOL_STAFF_TALLY_BOOK,CREATE_PHOTO,CREATE_VIDEO,CREATE_DIARY};
        private String dropTables[]={TABLE_EMP_CATEGORY,TABLE_EMPLOYEE, TABLE_USER, TABLE_EMPLOYEE_TYPE, TABLE_EXPERIENCE,TABLE_INCIDENT,TABLE_MOB,TABLE_PERSONAL_HANDLER_TALLY_BOOK,TABLE_PERSONAL_PROPERTY,TABLE_PERSONAL_SHEARER_TALLY_BOOK,TABLE_PERSONAL_WOOL_STAFF_TALLY_BOOK,TABLE_PROPERTY,TABLE_SHEARER_TALLY_BOOK,TABLE_WOOL_BOOK,TABLE_WOOL_HANDLER_tally_book,TABLE_WOOL_STAFF_TALLY_BOOK,TABLE_PHOTO,TABLE_VIDEO,TABLE_DIARY};
    /**
     * Getting single instance of database helper class
     */
    public static DatabaseHelper getInstance(Context context) {

        // The first call builds the helper and opens a writable database, which also runs onCreate
        // on a new file or onUpgrade on an older version.
        if (databasehelper == null) {
        	databasehelper = new DatabaseHelper(context);
        	databasehelper.db = databasehelper.getWritableDatabase();
        }
        databasehelper.db.close();
        databasehelper.db=databasehelper.getWritableDatabase();

        return databasehelper;
    }
    /**
     * Connection opened by getInstance; the other methods ask getWritableDatabase or
     * getReadableDatabase directly, which hand back the helper's cached connection while it is
     * open.
     */
    private SQLiteDatabase db;
    
    /**
     * Private so getInstance is the only way in; SQLiteOpenHelper keeps the name and version and
     * opens nothing until a database is first requested.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        
    }

    


  
    /*
     * onCreate method
     * 
     * Creating all tables
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates the tables in allTABLES order on the connection SQLiteOpenHelper passes in while
        // it is still opening the database.
        for(String create:allTABLES)
        {
            db.execSQL(create);
        }
        
        
        
        // Seed rows go through insertRow(obj, db) with the connection handed in, because asking
        // getWritableDatabase from inside onCreate throws while the helper is still opening.
        Emp_Category empCategory=new Emp_Category();
        empCategory.emp_cat_id=1;
        empCategory.emp_category_name="Shearer";
        // One object is reused for each row: every insertRow call builds and executes its
        // statement from the fields at that moment, so the changes that follow only shape the next
        // row.
        insertRow(empCategory, db);
        
        empCategory.emp_cat_id=2;
        empCategory.emp_category_name="Wool Handler";
        insertRow(empCategory, db);
        
        empCategory.emp_cat_id=3;
        empCategory.emp_category_name="Staff";
        insertRow(empCategory, db);
        
        
        // Type ids and their categories: 1 in category 1, 2 in category 2, and 3 through 6 in
        // category 3; getTeamStaffReport depends on ids 3 to 6 for its labels.
        Employee_Type empType=new Employee_Type();
        empType.e_type_id=1;
        empType.emp_cat_id=1;
        empType.emp_type="SHEARER";
        insertRow(empType, db);
        
        empType.e_type_id=2;
        empType.emp_cat_id=2;
        empType.emp_type="WOOL HANDLER";
        insertRow(empType, db);
        

        empType.e_type_id=3;
        empType.emp_cat_id=3;
        empType.emp_type="WOOL PRESSER";
        insertRow(empType, db);
        
        empType.e_type_id=4;
        empType.emp_cat_id=3;
        empType.emp_type="WOOL CLASSER";
        insertRow(empType, db);
        
        empType.e_type_id=5;
        empType.emp_cat_id=3;
        empType.emp_type="EXPERT/OVERSEER";
        insertRow(empType, db);
        
        empType.e_type_id=6;
        empType.emp_cat_id=3;
        empType.emp_type="COOK";
        insertRow(empType, db);
        
        
        // Two experience bands, ids 1 and 2, that employee.exp_id points at.
        Experience exp=new Experience();
        exp.exp_id=1;
        exp.exp="Less than 65 days experience(<65 days)";
        insertRow(exp, db);
        
        exp.exp_id=2;
        exp.exp="More than or equal to 65 days experience(>=65 days)";
        insertRow(exp, db);
        
    }

    /*
     * Upgrading Database
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop all tables, if exists
        for(String table:dropTables)
        {
            // Drops every listed table whatever the old and new versions are, so all local data is
            // lost on any version change; IF EXISTS lets a name missing from an older schema pass
            // before onCreate rebuilds and reseeds.
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // Create tables again
        onCreate(db);
    }
    
    
    /**
     * Database Function to add new user
     * Returns user id
     */
   public long registerUser(User user) {
        
        SQLiteDatabase db = this.getWritableDatabase();
     
        ContentValues values = new ContentValues();
        values.put(USER_NAME, user.getName());
        values.put(USER_EMAIL, user.getEmail());
        values.put(USER_PASSWORD, user.getPassword());
        values.put(USER_TELEPHONE, user.getTelephone());
        // The web service id goes into its own column while user_id is left out, so SQLite assigns
        // the next local row id.
        values.put(USER_SERVICE_ID, user.getId());
        
        // insert returns the new user_id, or -1 when the row is rejected, for example a null email
        // against its NOT NULL column.
        long user_id = db.insert(TABLE_USER, null, values);
        
        return user_id;
    }
   
   /*
    * Method for user login
    * Function to check for email and password existence
    */
   public User loginUser(User user)
   {
       User userinfo=null;
       SQLiteDatabase db = this.getWritableDatabase();
       // Email and password are bound as arguments and must both match exactly; if several rows
       // match, only the first one is read.
       String selectQuery = "select * from "+TABLE_USER+" where "+USER_EMAIL+"=? and "+USER_PASSWORD+"=?";
       Cursor cursor = db.rawQuery(selectQuery, new String[]{user.getEmail(),user.getPassword()});
       // With no matching row userinfo stays null, and that null is what the caller receives.
       if (cursor.getCount() > 0 && cursor.moveToFirst()){
           userinfo=new User();
           userinfo.setName(cursor.getString(cursor.getColumnIndex(USER_NAME)));
           userinfo.setEmail(cursor.getString(cursor.getColumnIndex(USER_EMAIL)));
           userinfo.setPassword(cursor.getString(cursor.getColumnIndex(USER_PASSWORD)));
           userinfo.setTelephone(cursor.getString(cursor.getColumnIndex(USER_TELEPHONE)));
           // dbuserId takes the local row id that other tables reference, while id and userid both
           // take the stored service id.
           userinfo.setDbuserId(cursor.getLong(cursor.getColumnIndex(USER_ID)));
           userinfo.setId(cursor.getLong(cursor.getColumnIndex(USER_SERVICE_ID)));
           userinfo.setUserid(userinfo.getId());
       }
       cursor.close();
       return userinfo;
   }
   
   
    
    /*
     * insert single row
     */
    public void insertRow(Object obj)
    {
        
        // Statement and bind values both come from querybuilder for the given object; execSQL
        // throws an SQLException if the statement fails, for example on a duplicate primary key.
        getWritableDatabase().execSQL(querybuilder.insert(obj), querybuilder.insertArgs(obj));
    }
    
    
    /*
     * replace row if it's avilable
     */
    public void insertReplaceRow(Object obj)
    {
        
        // The bind array is the one built for a plain insert, so the replace statement from
        // querybuilder must take its placeholders in the same order.
        getWritableDatabase().execSQL(querybuilder.insertOrReplace(obj), querybuilder.insertArgs(obj));
    }
    
    /*
     * generic method for getting list of object data from given table
     */
    public <T> ArrayList<T> getListFromTable(Class<T> cls)
    {
        ArrayList<T> arraylist=new ArrayList<T>();
        // The table is chosen by querybuilder from the class's fully qualified name.
        String selectQuery = querybuilder.getAllRowsFrom(cls.getName());
        Cursor c = getWritableDatabase().rawQuery(selectQuery, null);
        
        // With no rows the empty list created above is returned and RetriveData is not called.
        if (c != null && c.getCount() > 0 ) {
            arraylist=retriveData.getDataFromTable(cls, c);
        }
        c.close();
        return arraylist;
    }
    
    
    /*
     * generic method for getting list of object data from given table with condition
     */
    public <T> ArrayList<T> getListFromTable(Class<T> cls, String where)
    {
        ArrayList<T> arraylist=new ArrayList<T>();
        String selectQuery = querybuilder.getAllRowsFrom(cls.getName());
        // The condition is appended as raw SQL after " where " with no bind arguments, so any
        // literal values in it must already be quoted by the caller; a null condition lists every
        // row.
        if(where!=null)
            selectQuery += " where " + where;
        Cursor c = getWritableDatabase().rawQuery(selectQuery, null);
        
        if (c != null && c.getCount() > 0 ) {
            arraylist=retriveData.getDataFromTable(cls, c);
        }
        c.close();
        return arraylist;
    }
    
    
    /**
     * Variant for callers that already hold a connection, used by onCreate where asking the helper
     * for the database again is not allowed.
     */
    public void insertRow(Object obj, SQLiteDatabase db)
    {
        
        db.execSQL(querybuilder.insert(obj), querybuilder.insertArgs(obj));
    }
    
    
    /*
     * fetch all Property
     */
    public ArrayList<Property> getAllProperty(long user_id) {
        ArrayList<Property> property = new ArrayList<Property>();
        
        Property prop;
        // Select  Query
        String selectQuery = "SELECT  * FROM " + TABLE_PROPERTY+" where "+USER_ID+"=?";
        
        // Every query method logs its SQL like this before running it.
        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        // user_id is bound as text; comparing it with an INTEGER-affinity column makes SQLite
        // convert it back to a number, which every bound query in this class relies on.
        Cursor c = db.rawQuery(selectQuery, new String[]{user_id+""});
        
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                // Only p_id and property_name are filled; the other Property fields keep their
                // defaults.
                prop = new Property();
                prop.p_id = c.getLong(c.getColumnIndex(PROPERTY_ID));
                prop.property_name = c.getString((c.getColumnIndex(PROPERTY_NAME)));
                
                property.add(prop);
            } while (c.moveToNext());
        }
        c.close();
        return property;
    }
    
    /*
     * fetch all MOB
     */
    public ArrayList<Mob> getAllMob(long user_id,String mob_id) {
        ArrayList<Mob> mobs = new ArrayList<Mob>();
        Mob mob;
        String args[]=null;
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_MOB+" LEFT JOIN "+TABLE_PROPERTY+" ON "+TABLE_MOB+"."+PROPERTY_ID+"="+TABLE_PROPERTY+"."+PROPERTY_ID+" where "+TABLE_MOB+"."+USER_ID+"=?";
       // A non-blank mob_id keeps mobs whose m_id starts with it: "A1" becomes the pattern "A1%"
       // and matches "A1" and "A12"; null or whitespace lists all of the user's mobs.
       if(mob_id!=null && !mob_id.trim().equals(""))
       {
           selectQuery+=" and "+TABLE_MOB+"."+M_ID+" like ?";
           args=new String[]{user_id+"",mob_id+"%"}; 
       }
       else
       {
           args=new String[]{user_id+""};
       }
        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, args);
        
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                mob = new Mob();
                // The LEFT JOIN keeps a mob whose property row is absent; its property_name then
                // reads as null.
                mob.p_id = c.getLong(c.getColumnIndex(PROPERTY_ID));
                // Android's cursor resolves this qualified name by the part after the dot, which
                // selects the property's property_name column.
                mob.property_name = c.getString((c.getColumnIndex(TABLE_PROPERTY+"."+PROPERTY_NAME)));
                mob.mob_id = c.getLong(c.getColumnIndex(MOB_ID));
                mob.m_id = c.getString((c.getColumnIndex(M_ID)));
                mob.mob_name = c.getString(c.getColumnIndex(MOB_NAME));
                mob.pay_rate = c.getString(c.getColumnIndex(PAY_RATE));
                mobs.add(mob);
            } while (c.moveToNext());
        }
        c.close();
        return mobs;
    }
    
    
    /*
     * fetch all MOB table PROPERTY_ID AND USER_ID WISE
     */
public ArrayList<Mob> getAllMob(long user_id,long property_id) {
        ArrayList<Mob> mobs = new ArrayList<Mob>();
        Mob mob;
        
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_MOB+" LEFT JOIN "+TABLE_PROPERTY+" ON "+TABLE_MOB+"."+PROPERTY_ID+"="+TABLE_PROPERTY+"."+PROPERTY_ID+" where "+TABLE_MOB+"."+USER_ID+"=? AND "+TABLE_MOB+"."+PROPERTY_ID+"=?";
        
        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        // Both the mob's user and its property must match; the row mapping is the same as in the
        // m_id search.
        Cursor c = db.rawQuery(selectQuery, new String[]{user_id + "",property_id + ""});
        
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                mob = new Mob();
                mob.p_id = c.getLong(c.getColumnIndex(PROPERTY_ID));
                mob.property_name = c.getString((c.getColumnIndex(TABLE_PROPERTY+"."+PROPERTY_NAME)));
                mob.mob_id = c.getLong(c.getColumnIndex(MOB_ID));
                mob.m_id = c.getString((c.getColumnIndex(M_ID)));
                mob.mob_name = c.getString(c.getColumnIndex(MOB_NAME));
                mob.pay_rate = c.getString(c.getColumnIndex(PAY_RATE));
                mobs.add(mob);
            } while (c.moveToNext());
        }
        c.close();
        return mobs;
    }

/*
 * deleting a mob
 * param mob_id 
 */
public void deleteMob(long mob_id) {
    SQLiteDatabase db = this.getWritableDatabase();
    // enabale foreing key
    db.execSQL("PRAGMA foreign_keys=ON");
    // With foreign keys on, SQLite applies ON DELETE CASCADE, so the mob's rows in the shearer and
    // wool handler tally books go with it; the wool staff book keeps its rows because its mob_id
    // carries no reference.
    db.delete(TABLE_MOB,MOB_ID+" = ?",new String[]{mob_id+""});
    db.close();
}


/*
 * fetch all Employee type
 */
public ArrayList<Employee_Type> getEmployeeType() {
    ArrayList<Employee_Type> employee_type= new ArrayList<Employee_Type>();
    
    Employee_Type emp;
    // Select  Query
    String selectQuery = "SELECT  * FROM " + TABLE_EMPLOYEE_TYPE;
    
    Log.e(LOG, selectQuery);
    
    SQLiteDatabase db = this.getReadableDatabase();
    // Lists every type without a user filter, since types are rows shared by all users, seeded by
    // onCreate.
    Cursor c = db.rawQuery(selectQuery, null);
    
    // looping through all rows and adding to list
    if (c.moveToFirst()) {
        do {
            emp= new Employee_Type();
            emp.e_type_id = c.getLong(c.getColumnIndex(EMP_TYPE_ID));
            emp.emp_cat_id = c.getLong(c.getColumnIndex(EMP_CATEGORY_ID));
            emp.emp_type = c.getString((c.getColumnIndex(EMP_TYPE)));
            
            employee_type.add(emp);
        } while (c.moveToNext());
    }
    c.close();
    return employee_type;
}

/*
 * fetch all Experience
 */
public ArrayList<Experience> getExperience() {
    ArrayList<Experience> experience = new ArrayList<Experience>();
    
    Experience exp;
    // Select  Query
    String selectQuery = "SELECT  * FROM " + TABLE_EXPERIENCE;
    
    Log.e(LOG, selectQuery);
    
    SQLiteDatabase db = this.getReadableDatabase();
    // Lists all experience bands without a user filter.
    Cursor c = db.rawQuery(selectQuery, null);
    
    // looping through all rows and adding to list
    if (c.moveToFirst()) {
        do {
            exp= new Experience();
            exp.exp_id = c.getLong(c.getColumnIndex(EXP_ID));
            exp.exp = c.getString((c.getColumnIndex(EXP)));
            experience.add(exp);
        } while (c.moveToNext());
    }
    c.close();
    return experience;
}

 /*
     * generic method for deleting any record
     */
    public void deleteRecord(Object obj) {
        // Turns on foreign keys so cascades run, then executes querybuilder's delete for the
        // object; the connection stays open, so foreign keys stay on for later statements on it
        // until something closes it.
        SQLiteDatabase db = this.getWritableDatabase();
        // enabale foreing key
        db.execSQL("PRAGMA foreign_keys=ON");
        // execute query
        db.execSQL(querybuilder.deleteRecord(obj), querybuilder.deleteArgs(obj));
    }
    
    /*
     * generic method for deleting any record
     */
    public void deleteRecord(Object obj,boolean enableForeignKey) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Passing false does not switch foreign keys off: if an earlier call on the same open
        // connection turned them on, cascades still happen.
        if(enableForeignKey)
        {
            // enabale foreing key
            db.execSQL("PRAGMA foreign_keys=ON");
        }
        // execute query
        db.execSQL(querybuilder.deleteRecord(obj), querybuilder.deleteArgs(obj));
    }

    /*
     * fetch all Employee
     */
    public ArrayList<Employee> getAllEmployee(long user_id,String emp_name) {
        ArrayList<Employee> employees = new ArrayList<Employee>();
        Employee employee;
 String selectQuery = "";
   String args[]=null;
        // Select All Query
        selectQuery= "SELECT  * FROM " + TABLE_EMPLOYEE + " LEFT JOIN "
                + TABLE_PROPERTY + " ON " + TABLE_EMPLOYEE + "." + PROPERTY_ID + "="
                + TABLE_PROPERTY + "." + PROPERTY_ID + " LEFT JOIN "
                + TABLE_EMPLOYEE_TYPE + " ON " + TABLE_EMPLOYEE + "." + EMP_TYPE_ID + "="
                + TABLE_EMPLOYEE_TYPE + "." + EMP_TYPE_ID + " LEFT JOIN "
                + TABLE_EXPERIENCE + " ON " + TABLE_EMPLOYEE + "." + EXP_ID + "="
                + TABLE_EXPERIENCE + "." + EXP_ID + " where "+TABLE_EMPLOYEE+"."+USER_ID+"=?";
        
       // Non-blank emp_name keeps employees whose name starts with it, case-insensitively for
       // ASCII under SQLite's default LIKE; null or whitespace lists all of the user's employees.
       if(emp_name!=null && !emp_name.trim().equals(""))
         {
             selectQuery+=" and "+TABLE_EMPLOYEE+"."+ EMP_NAME+" like ?";
             args=new String[]{user_id+"",emp_name+"%"};
         }
         else
         {
             args=new String[]{user_id+""};
         }

        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, args);
        
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            // The LEFT JOINs keep an employee whose property, type or experience row is missing;
            // the joined text fields then read as null.
            do {
                employee = new Employee();
                employee.emp_id = c.getLong(c.getColumnIndex(EMP_ID));
                employee.p_id = c.getLong(c.getColumnIndex(PROPERTY_ID));
                employee.property_name = c.getString((c.getColumnIndex(TABLE_PROPERTY + "." + PROPERTY_NAME)));
                employee.emp_name = c.getString(c.getColumnIndex(EMP_NAME));
                employee.allowance_for_travel = c.getString(c.getColumnIndex(ALLOWANCE_FOR_TRAVEL));
                // As with property_name, the qualified names resolve to the plain emp_type and exp
                // columns of the joined tables.
                employee.emp_type = c.getString(c.getColumnIndex(TABLE_EMPLOYEE_TYPE+"."+EMP_TYPE));
                employee.e_type_id = c.getLong(c.getColumnIndex(EMP_TYPE_ID));
                employee.dob = c.getString(c.getColumnIndex(DATE_OF_BIRTH));
                employee.exp_id = c.getLong(c.getColumnIndex(EXP_ID));
                employee.experience = c.getString(c.getColumnIndex(TABLE_EXPERIENCE+"."+EXP));
                employee.address = c.getString(c.getColumnIndex(ADDRESS));
                employee.telephone = c.getString(c.getColumnIndex(TELEPHONE));
                employee.pay_rate = c.getString(c.getColumnIndex(PAY_RATE));
                
                employee.allowance_for_travel = c.getString(c.getColumnIndex(ALLOWANCE_FOR_TRAVEL));
                employee.allowance_for_other = c.getString(c.getColumnIndex(ALLOWANCE_FOR_OTHER));
                employee.allowance_note = c.getString((c.getColumnIndex(ALLOWANCE_NOTE)));
                employee.deducation_for_other = c.getString((c.getColumnIndex(DEDUCTION_FOR_OTHER)));
                employee.deduction_for_meal = c.getString((c.getColumnIndex(DEDUCTION_FOR_MEAL)));
                
                employee.deduction_note = c.getString((c.getColumnIndex(DEDUCTION_NOTE)));
                employee.payable_tax = c.getString((c.getColumnIndex(PAYABLE_TAX)));
                employee.superannuation = c.getString((c.getColumnIndex(SUPERANNUATION)));
                employee.description = c.getString((c.getColumnIndex(DESCRIPTION)));
                
                employees.add(employee);
            } while (c.moveToNext());
        }
        c.close();
        return employees;
    }

    /*
     * fetch all PaySlip
     * TABLE_PROPERTY
     * TABLE_MOB
     */
    public ArrayList<TeamReport> getPaySlip(long user_id, long p_id,String start_date,String end_date) {
        ArrayList<TeamReport> reports = new ArrayList<TeamReport>();
        TeamReport report;
        
        // Select All Query
        String selectQuery ="SELECT  t1.*,t3.*,(select sheep_count from shearer_tally_book where p_id="+p_id+" and user_id="+user_id+" and mob_id=t3.mob_Id) as quantity,(select is_travel from shearer_tally_book where p_id="+p_id+" and user_id="+user_id+" and mob_id=t3.mob_Id) as travel_payrate FROM "+TABLE_EMPLOYEE+" t1 INNER JOIN "+TABLE_PROPERTY+" t2 ON t1."+USER_ID+"= t2."+USER_ID+" INNER JOIN "+TABLE_MOB+" t3 ON t1."+USER_ID+"= t3."+USER_ID+" where t1."+USER_ID+"="+user_id+" and t1."+PROPERTY_ID+"="+p_id+" and t2."+PROPERTY_ID+"="+p_id+" and t3."+ PROPERTY_ID+"="+p_id+" and t2."+START_DATE+" >=? and t2."+END_DATE+"<=?";
        
        // Employee, property and mob are joined on user_id alone and each filtered to p_id, so
        // every employee of the property pairs with every mob: 2 employees and 3 mobs give 6 rows.
        // quantity is a scalar subquery giving the sheep_count of the first shearer tally row
        // SQLite finds for that mob, user and property, or null when there is none.
        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        // Only the two dates are bound; user and property ids are already part of the text, and
        // the dates compare as text against the property's start_date and end_date.
        Cursor c = db.rawQuery(selectQuery, new String[]{start_date+"", end_date+""});
        Log.e(LOG,c.getCount()+"-===");
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                report = new TeamReport();
                report.emp_id = c.getLong(c.getColumnIndex(EMP_ID));
                report.p_id = c.getLong(c.getColumnIndex(PROPERTY_ID));
                report.pay_rate = c.getString(c.getColumnIndex(PAY_RATE));
                // mob_id comes from the mob table, the only one of the three joined tables with
                // that column.
                report.mob_id = c.getString(c.getColumnIndex(MOB_ID));
                report.allowance_for_travel = c.getString(c.getColumnIndex(ALLOWANCE_FOR_TRAVEL));
                report.allowance_for_other = c.getString(c.getColumnIndex(ALLOWANCE_FOR_OTHER));
                report.deduction_for_meal = c.getString((c.getColumnIndex(DEDUCTION_FOR_MEAL)));
                report.deducation_for_other = c.getString((c.getColumnIndex(DEDUCTION_FOR_OTHER)));
                report.payable_tax = c.getString((c.getColumnIndex(PAYABLE_TAX)));
                report.superannuation = c.getString((c.getColumnIndex(SUPERANNUATION)));
                report.description = c.getString((c.getColumnIndex(DESCRIPTION)));
                report.quantity = c.getString((c.getColumnIndex("quantity")));
                reports.add(report);
            } while (c.moveToNext());
        }
        c.close();
        return reports;
    }
    
    /*
     * deleting employee
     * param emp_id for delete emp 
     */
    public void deleteEmp(long emp_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // enabale foreing key
        db.execSQL("PRAGMA foreign_keys=ON");
        // With foreign keys on, deleting the employee also deletes their shearer, wool handler and
        // wool staff tally rows and their incidents, which all reference employee.emp_id with ON
        // DELETE CASCADE.
        db.delete(TABLE_EMPLOYEE,EMP_ID+" = ?",new String[]{emp_id+""});
        db.close();
    }

    /*
     * generic method for getting object with row query data from given table
     */
    public <T> ArrayList<T> getListFromTableWithRowQuery(Class<T> cls, String query) {
        ArrayList<T> arraylist = new ArrayList<T>();

        // Runs the caller's complete SQL unchanged and with no arguments, then lets RetriveData
        // map the rows to cls.
        Cursor c = getWritableDatabase().rawQuery(query, null);
        
        if (c != null && c.getCount() > 0) {
            arraylist = retriveData.getDataFromTable(cls, c);
        }
        c.close();
        return arraylist;
    }

    /*
     * fetch all Employee table PROPERTY_ID AND USER_ID WISE
     */
   public ArrayList<Employee> getAllEmployee(long user_id, long property_id) {
        ArrayList<Employee> employees = new ArrayList<Employee>();
        Employee employee;
        String selectQuery = "SELECT  * FROM " + TABLE_EMPLOYEE + " LEFT JOIN "
                + TABLE_PROPERTY + " ON " + TABLE_EMPLOYEE + "." + PROPERTY_ID + "="
                + TABLE_PROPERTY + "." + PROPERTY_ID + " LEFT JOIN "
                + TABLE_EMPLOYEE_TYPE + " ON " + TABLE_EMPLOYEE + "." + EMP_TYPE_ID + "="
                + TABLE_EMPLOYEE_TYPE + "." + EMP_TYPE_ID + " LEFT JOIN "
                + TABLE_EXPERIENCE + " ON " + TABLE_EMPLOYEE + "." + EXP_ID + "="
                + TABLE_EXPERIENCE + "." + EXP_ID + " where "+TABLE_EMPLOYEE+"."+USER_ID+"=? AND "+TABLE_EMPLOYEE+"."+PROPERTY_ID+"=?";
        
        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        // Same joins and row mapping as the name search, but filtered to one property of the user.
        Cursor c = db.rawQuery(selectQuery, new String[]{user_id + "",
                property_id + ""});
        
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                employee = new Employee();
                employee.emp_id = c.getLong(c.getColumnIndex(EMP_ID));
                employee.p_id = c.getLong(c.getColumnIndex(PROPERTY_ID));
                employee.property_name = c.getString((c.getColumnIndex(TABLE_PROPERTY + "." + PROPERTY_NAME)));
                employee.emp_name = c.getString(c.getColumnIndex(EMP_NAME));
                employee.allowance_for_travel = c.getString(c.getColumnIndex(ALLOWANCE_FOR_TRAVEL));
                employee.allowance_note = c.getString(c.getColumnIndex(ALLOWANCE_NOTE));
                employee.emp_type = c.getString(c.getColumnIndex(TABLE_EMPLOYEE_TYPE+"."+EMP_TYPE));
                employee.e_type_id = c.getLong(c.getColumnIndex(EMP_TYPE_ID));
                employee.dob = c.getString(c.getColumnIndex(DATE_OF_BIRTH));
                employee.exp_id = c.getLong(c.getColumnIndex(EXP_ID));
                employee.experience = c.getString(c.getColumnIndex(TABLE_EXPERIENCE+"."+EXP));
                employee.address = c.getString(c.getColumnIndex(ADDRESS));
                employee.telephone = c.getString(c.getColumnIndex(TELEPHONE));
                employee.pay_rate = c.getString(c.getColumnIndex(PAY_RATE));         
                employee.allowance_for_travel = c.getString(c.getColumnIndex(ALLOWANCE_FOR_TRAVEL));
                employee.allowance_for_other = c.getString(c.getColumnIndex(ALLOWANCE_FOR_OTHER));
                employee.allowance_note = c.getString((c.getColumnIndex(ALLOWANCE_NOTE)));
                employee.deduction_for_meal = c.getString((c.getColumnIndex(DEDUCTION_FOR_MEAL)));
                employee.deducation_for_other = c.getString((c.getColumnIndex(DEDUCTION_FOR_OTHER)));
                employee.deduction_note = c.getString((c.getColumnIndex(DEDUCTION_NOTE)));
                employee.payable_tax = c.getString((c.getColumnIndex(PAYABLE_TAX)));
                employee.superannuation = c.getString((c.getColumnIndex(SUPERANNUATION)));
                employee.description = c.getString((c.getColumnIndex(DESCRIPTION)));
                employees.add(employee);
            } while (c.moveToNext());
        }
        c.close();
        return employees;
    }

 /*
  * Update User
  */
 public int updateProfile(User user) {
     // The row is found by the local dbuserId; the returned count is the number of rows changed, 0
     // when no row has that id.
     SQLiteDatabase db = this.getWritableDatabase();
 
     ContentValues values = new ContentValues();
      
     values.put(USER_NAME, user.getName());
     values.put(USER_EMAIL, user.getEmail());
     values.put(USER_PASSWORD, user.getPassword());
     values.put(USER_TELEPHONE,user.getTelephone());
     // All five columns are overwritten, the service id included, so fields left null on the User
     // become NULL, and a null email fails against the column's NOT NULL.
     values.put(USER_SERVICE_ID, user.getId());
     // updating row
     return db.update(TABLE_USER, values, USER_ID + " = ?",
             new String[] { String.valueOf(user.getDbuserId()) });
 }
 
 
 
 /*
  * fetch all Personal Photo USER_ID wise
  */
 public ArrayList<Personal_Photo> getAllPhoto(long user_id) {
     ArrayList<Personal_Photo> photo= new ArrayList<Personal_Photo>();
     
     Personal_Photo obj;
     // Select  Query
     String selectQuery = "SELECT  * FROM " + TABLE_PHOTO+" where "+USER_ID+"=?";
     
     Log.e(LOG, selectQuery);
     
     SQLiteDatabase db = this.getReadableDatabase();
     // Returns the user's photos in table order with id, name, path and owner filled.
     Cursor c = db.rawQuery(selectQuery, new String[]{user_id+""});
     
     // looping through all rows and adding to list
     if (c.moveToFirst()) {
         do {
             obj= new Personal_Photo();
             obj.id = c.getLong(c.getColumnIndex(ID));
             obj.name = c.getString((c.getColumnIndex(NAME)));
             obj.photo_path = c.getString((c.getColumnIndex(PHOTO_PATH)));
             obj.user_id = c.getLong((c.getColumnIndex(USER_ID)));
             
             photo.add(obj);
         } while (c.moveToNext());
     }
     c.close();
     return photo;
 }
 
 
 /*
     * deleting photo
     */
    public void deletePhoto(ArrayList<Personal_Photo> array) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Each photo is deleted by its id in its own statement with no surrounding transaction, so
        // a failure part way leaves the earlier deletions done; an empty list only opens and
        // closes the connection.
        for(Personal_Photo obj: array)
        {
            db.delete(TABLE_PHOTO,ID+" = ?",new String[]{obj.id+""});
        }
        // Closing here also ends the shared connection; the next call that asks for the database
        // reopens it.
        db.close();
    }
    
    /*
     * fetch all Video USER_ID wise
     */
    public ArrayList<Personal_Video> getAllVideo(long user_id) {
        ArrayList<Personal_Video> video= new ArrayList<Personal_Video>();
        
        Personal_Video obj;
        // Select  Query
        String selectQuery = "SELECT  * FROM " + TABLE_VIDEO+" where "+USER_ID+"=?";
      
        
        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        // Same pattern as getAllPhoto over the video table.
        Cursor c = db.rawQuery(selectQuery, new String[]{user_id+""});
        
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                obj= new Personal_Video();
                obj.id = c.getLong(c.getColumnIndex(ID));
                obj.name = c.getString((c.getColumnIndex(NAME)));
                obj.video_path = c.getString((c.getColumnIndex(VIDEO_PATH)));
                obj.user_id = c.getLong((c.getColumnIndex(USER_ID)));
                
                video.add(obj);
            } while (c.moveToNext());
        }
        c.close();
        return video;
    }
    
    /*
     * deleting video
     */
    public void deleteVideo(ArrayList<Personal_Video> array) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes each video by id, one statement per entry, then closes the connection as
        // deletePhoto does.
        for(Personal_Video obj: array)
        {
            db.delete(TABLE_VIDEO,ID+" = ?",new String[]{obj.id+""});
        }
        db.close();
    }
    
    /*
     * fetch all Diary USER_ID wise
     */
    public ArrayList<Diary> getAllDiary(long user_id) {
            ArrayList<Diary> diary= new ArrayList<Diary>();
            
            Diary obj;
            // Select  Query
            String selectQuery = "SELECT  * FROM " + TABLE_DIARY+" where "+USER_ID+"=?";
         
            
            Log.e(LOG, selectQuery);
            
            SQLiteDatabase db = this.getReadableDatabase();
            // Returns the user's diary entries with title, description, date and owner filled.
            Cursor c = db.rawQuery(selectQuery, new String[]{user_id+""});
            
            // looping through all rows and adding to list
            if (c.moveToFirst()) {
                do {
                    obj= new Diary();
                    obj.id = c.getLong(c.getColumnIndex(ID));
                    obj.title = c.getString((c.getColumnIndex(TITLE)));
                    obj.description = c.getString((c.getColumnIndex(DESCRIPTION)));
                    obj.date = c.getString((c.getColumnIndex(DATE)));
                    obj.user_id = c.getLong((c.getColumnIndex(USER_ID)));
                    
                    diary.add(obj);
                } while (c.moveToNext());
            }
            c.close();
            return diary;
        }
        
    
    /*
     * deleting DIARY
     */
    public void deleteDiary(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
       
            // The entry is chosen by its row id alone.
            db.delete(TABLE_DIARY,ID+" = ?",new String[]{id+""});
        
        db.close();
    }
    
 /*
     * fetch all WhoolBook
     */
    public ArrayList<Whool_Book> getAllWhoolBook(long user_id, String date_short,long p_id,boolean tophead) {
        ArrayList<Whool_Book> woolBooks = new ArrayList<Whool_Book>();
        Whool_Book woolBook;
        // date_short is wrapped in % on both sides, so a row matches when its record_date contains
        // the fragment anywhere, not only at the start; user and property must match exactly.
        String args[]=new String[]{user_id + "", "%"+date_short + "%", p_id+""};
        // record_date is left unqualified because, of the two joined tables, only the wool book
        // has that column.
        String selectQuery = "SELECT  * FROM " + TABLE_WOOL_BOOK+" LEFT JOIN " + TABLE_PROPERTY + " ON " + TABLE_WOOL_BOOK+"."+PROPERTY_ID+"=" + TABLE_PROPERTY+"."+PROPERTY_ID+" where "+TABLE_WOOL_BOOK+"."+USER_ID+"=? and "+RECORD_DATE+" like ? and "+TABLE_WOOL_BOOK+"."+PROPERTY_ID+"=?";
        
        // With tophead the rows come back by bale_no ascending, numerically since the column is
        // INTEGER; without it SQLite chooses the order.
        if(tophead)
        {
            selectQuery+=" order by "+BALE_NO+" asc";
        }
        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, args);
        
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                woolBook = new Whool_Book();
                woolBook.whool_id = c.getLong(c.getColumnIndex(WOOL_ID));
                woolBook.user_id = c.getLong(c.getColumnIndex(USER_ID));
                woolBook.p_id = c.getLong(c.getColumnIndex(PROPERTY_ID));
                // property_name comes from the LEFT JOINed property and reads as null when that
                // property row is absent.
                woolBook.property_name = c.getString((c.getColumnIndex(TABLE_PROPERTY + "." + PROPERTY_NAME)));
                woolBook.record_date = c.getString(c.getColumnIndex(RECORD_DATE));
                woolBook.bale_no = c.getString(c.getColumnIndex(BALE_NO));
                woolBook.bale_brand = c.getString(c.getColumnIndex(BALE_BRAND));
                woolBook.weight = c.getString(c.getColumnIndex(WEIGHT));
                woolBook.classic_spec = c.getString(c.getColumnIndex(CLASSIC_SPEC));
                woolBook.loading_check = c.getString(c.getColumnIndex(LOADING_CHECK));
                woolBook.remark = c.getString((c.getColumnIndex(REMARK)));

                woolBooks.add(woolBook);
            } while (c.moveToNext());
        }
        c.close();
        return woolBooks;
    }
    
    
    /*
    * deleting wholebook
    * param whool_id for delete wolebook 
    */
   public void deleteWhoolBook(long whool_id) {
       SQLiteDatabase db = this.getWritableDatabase();
       db.delete(TABLE_WOOL_BOOK,WOOL_ID+" = ?",new String[]{whool_id+""});
       db.close();
   }
 

   /*
    * calculate best shearer count
    */
    
   public Cursor bestCount(long p_id,long user_id)
   {
       Cursor c = null;
       
       
       // Util's current date is placed into the SQL inside single quotes and user_id as plain
       // text; only p_id is bound, and only when it is nonzero.
       String myQuery="SELECT MAX("+SHEEP_COUNT+") as best,"+RECORD_DATE+" FROM "+TABLE_PERSONAL_SHEARER_TALLY_BOOK+" where "+RECORD_DATE+"<=\'"+Util.getCurrentDate()+"\' and "+USER_ID+"="+user_id;
       String myPropertyIDQuery = " and "+PROPERTY_ID+"=?";
       String args[]={p_id+""};
       
       SQLiteDatabase db = this.getReadableDatabase();
       // p_id 0 means all of the user's properties; any other value adds the property filter.
       if(p_id==0)
       {
           
           c=db.rawQuery(myQuery, null);
           
       }
       else
       {
           
           c=db.rawQuery(myQuery+myPropertyIDQuery, args);
       }
       // An aggregate without GROUP BY yields exactly one row, so moveToFirst always lands, with
       // best NULL when nothing matches. SQLite takes the bare record_date from the row holding
       // the maximum: counts 80 and 120 give best 120 with that entry's date. The caller owns the
       // cursor and must close it.
       c.moveToFirst();
       return c;
   }
   
   
   /*
    * calculate worst shearer count
    */
  public Cursor worstCount(long p_id,long user_id)
  {
      Cursor c=null;
      
      
      // Mirror of bestCount with MIN under the alias worst, filtered the same way.
      String myQuery="SELECT MIN("+SHEEP_COUNT+") as worst,"+RECORD_DATE+" FROM "+TABLE_PERSONAL_SHEARER_TALLY_BOOK+" where "+RECORD_DATE+"<=\'"+Util.getCurrentDate()+"\' and "+USER_ID+"="+user_id;
      String myPropertyIDQuery = " and "+PROPERTY_ID+"=?";
      String args[]={p_id+""};
      
      SQLiteDatabase db = this.getReadableDatabase();
      if(p_id==0)
      {
      c=db.rawQuery(myQuery, null);
      }
      else
      {
          c=db.rawQuery(myQuery+myPropertyIDQuery, args);
      }
      // Unlike bestCount the cursor is returned unmoved, so the caller calls moveToFirst before
      // reading worst and closes it afterwards.
      return c;
  }
  
  
  
  /*
   * calculate best day sum 
   */
  public Cursor bestDayTotal(long p_id,long user_id)
  {
      Cursor c = null;
      
      // The inner query sums sheep_count per record_date for the user up to today; the outer MAX
      // picks the largest day total with that day's date. A day with entries 100 and 120 and
      // another with 90 give sums 220 and 90, so best is 220.
      String myQuery="Select MAX(sheep_sum) as best,"+RECORD_DATE+" from (SELECT SUM("+SHEEP_COUNT+") as sheep_sum,"+RECORD_DATE+" FROM "+TABLE_PERSONAL_SHEARER_TALLY_BOOK+" where "+RECORD_DATE+"<=\'"+Util.getCurrentDate()+"\' and "+USER_ID+"="+user_id+" group by "+RECORD_DATE+")";
      // The property variant filters by p_id and date only; user_id does not appear in it, and
      // nothing is bound.
      String myPropertyIDQuery = "Select MAX(sheep_sum) as best,"+RECORD_DATE+" from (SELECT SUM("+SHEEP_COUNT+") as sheep_sum,"+RECORD_DATE+" FROM "+TABLE_PERSONAL_SHEARER_TALLY_BOOK+" where "+RECORD_DATE+"<=\'"+Util.getCurrentDate()+"\' and "+PROPERTY_ID+"="+p_id+" group by "+RECORD_DATE+")";
      
      
      SQLiteDatabase db = this.getReadableDatabase();
      if(p_id==0)
      {
          c=db.rawQuery(myQuery, null);
      }
      else
      {
          c=db.rawQuery(myPropertyIDQuery, null);
      }
      // Returned unmoved; the caller positions the cursor and closes it.
      return c;
  }
  
  
  /*
   * calculate worst day sum 
   */
  public Cursor worstDayTotal(long p_id,long user_id)
  {
      Cursor c = null;
      
      // Same daily sums with MIN: with day totals 220 and 90, worst is 90 with the second day's
      // date.
      String myQuery="Select MIN(sheep_sum) as worst,"+RECORD_DATE+" from (SELECT SUM("+SHEEP_COUNT+") as sheep_sum,"+RECORD_DATE+" FROM "+TABLE_PERSONAL_SHEARER_TALLY_BOOK+" where "+RECORD_DATE+"<=\'"+Util.getCurrentDate()+"\' and "+USER_ID+"="+user_id+" group by "+RECORD_DATE+")";
      // As in bestDayTotal, the property variant filters by p_id and date only.
      String myPropertyIDQuery = "Select MIN(sheep_sum) as worst,"+RECORD_DATE+" from (SELECT SUM("+SHEEP_COUNT+") as sheep_sum,"+RECORD_DATE+" FROM "+TABLE_PERSONAL_SHEARER_TALLY_BOOK+" where "+RECORD_DATE+"<=\'"+Util.getCurrentDate()+"\' and "+PROPERTY_ID+"="+p_id+" group by "+RECORD_DATE+")";
      
      SQLiteDatabase db = this.getReadableDatabase();
      if(p_id==0)
      {
          c=db.rawQuery(myQuery, null);
      }
      else
      {
          c=db.rawQuery(myPropertyIDQuery, null);
      }
      
      return c;
  }
  
  
  /*
   * calculate average sheep count from personal_shearer_tally_book
   */
  public Cursor averageNumber(long p_id,long user_id)
  {
      Cursor c=null;
      
      // Averages single entries rather than days: counts 100, 120 and 90 give about 103.33; AVG
      // over no matching rows yields NULL.
      String myQuery="Select AVG("+SHEEP_COUNT+") as average FROM "+TABLE_PERSONAL_SHEARER_TALLY_BOOK+" where "+RECORD_DATE+"<=\'"+Util.getCurrentDate()+"\' and "+USER_ID+"="+user_id;
      // The property variant filters by p_id and date only, with the condition order swapped but
      // the same meaning.
      String myPropertyIDQuery = "Select AVG("+SHEEP_COUNT+") as average FROM "+TABLE_PERSONAL_SHEARER_TALLY_BOOK+" where "+PROPERTY_ID+"="+p_id+" and "+RECORD_DATE+"<=\'"+Util.getCurrentDate()+"\'";
      
      SQLiteDatabase db = this.getReadableDatabase();
      if(p_id==0)
      {
          c=db.rawQuery(myQuery, null);
      }
      else
      {
          c=db.rawQuery(myPropertyIDQuery,null);
      }
      
      return c;
  }
  
  
  
  /*
   * calculate average daily total
   */
  public Cursor averageDailyTotal(long p_id,long user_id)
  {
      Cursor c = null;
      
      // Averages the per-day sums: day totals 220 and 90 give 155, against about 103.33 from
      // averageNumber on the same entries.
      String myQuery="Select AVG(sheep_sum)as average from (SELECT SUM("+SHEEP_COUNT+") as sheep_sum FROM "+TABLE_PERSONAL_SHEARER_TALLY_BOOK+" where "+RECORD_DATE+"<=\'"+Util.getCurrentDate()+"\' and "+USER_ID+"="+user_id+" group by "+RECORD_DATE+")";
      String myPropertyIDQuery = "Select AVG(sheep_sum)as average from (SELECT SUM("+SHEEP_COUNT+") as sheep_sum FROM "+TABLE_PERSONAL_SHEARER_TALLY_BOOK+" where "+RECORD_DATE+"<=\'"+Util.getCurrentDate()+"\' and "+PROPERTY_ID+"="+p_id+" group by "+RECORD_DATE+")";
      
      SQLiteDatabase db = this.getReadableDatabase();
      if(p_id==0)
      {
          c=db.rawQuery(myQuery, null);
      }
      else
      {
          c=db.rawQuery(myPropertyIDQuery, null);
      }
      
      return c;
  }

  
  /*
   * fetch all Property using USER_ID and PROPERTY_NAME SPINNER ADAPTER
   */
  public ArrayList<Property> getAllProperty(long user_id, String property_name) {
      ArrayList<Property> property = new ArrayList<Property>();
      
      Property prop;
      // Select  Query
      String selectQuery = "SELECT  * FROM " + TABLE_PROPERTY+" where "+USER_ID+"=?";
      String args[]=null;
      // A non-blank property_name keeps properties whose name starts with it; otherwise all of the
      // user's properties are listed, and unlike getAllProperty(long) every column is copied onto
      // each Property.
      if(property_name!=null && !property_name.trim().equals(""))
      {
          selectQuery+=" and "+TABLE_PROPERTY+"."+PROPERTY_NAME+" like ?";
          args=new String[]{user_id+"",property_name+"%"}; 
      }
      else
      {
          args=new String[]{user_id+""};
      }
      
      Log.e(LOG, selectQuery);
      
      SQLiteDatabase db = this.getReadableDatabase();
      Cursor c = db.rawQuery(selectQuery, args);
      
      // looping through all rows and adding to list
      if (c.moveToFirst()) {
          do {
              prop = new Property();
              prop.property_name = c.getString((c.getColumnIndex(PROPERTY_NAME)));
              prop.p_id = c.getLong(c.getColumnIndex(PROPERTY_ID));
              prop.end_date = c.getString((c.getColumnIndex(END_DATE)));
              prop.property_description = c.getString((c.getColumnIndex(PROPERTY_DESC)));
              prop.property_owner_name = c.getString((c.getColumnIndex(PROPERTY_OWNER_NAME)));
              prop.start_date = c.getString((c.getColumnIndex(START_DATE)));
              // user_id is read with getInt, so the stored value is taken as an int.
              prop.user_id = c.getInt((c.getColumnIndex(USER_ID)));
              property.add(prop);
          } while (c.moveToNext());
      }
      c.close();
      return property;
  }
  
  
 /*
   * fetch all Personal Property  PROPERTY_NAME SPINNER ADAPTER
   */
  public ArrayList<Personal_Property> getAllPersonalProperty(long user_id, String property_name) {
      ArrayList<Personal_Property> property = new ArrayList<Personal_Property>();
      
      Personal_Property prop;
      // Select  Query
      String selectQuery = "SELECT  * FROM " + TABLE_PERSONAL_PROPERTY+" where "+USER_ID+"=?";
      String args[]=null;
      // Same prefix rule on the personal property table; the pay, allowance, deduction, tax and
      // superannuation columns are read as strings too.
      if(property_name!=null && !property_name.trim().equals(""))
      {
          selectQuery+=" and "+TABLE_PERSONAL_PROPERTY+"."+PROPERTY_NAME+" like ?";
          args=new String[]{user_id+"",property_name+"%"}; 
      }
      else
      {
          args=new String[]{user_id+""};
      }
      
      Log.e(LOG, selectQuery);
      
      SQLiteDatabase db = this.getReadableDatabase();
      Cursor c = db.rawQuery(selectQuery, args);
      
      // looping through all rows and adding to list
      if (c.moveToFirst()) {
          do {
              prop = new Personal_Property();
              prop.property_name = c.getString((c.getColumnIndex(PROPERTY_NAME)));
              prop.p_id = c.getLong(c.getColumnIndex(PROPERTY_ID));
              prop.end_date = c.getString((c.getColumnIndex(END_DATE)));
              prop.property_description = c.getString((c.getColumnIndex(PROPERTY_DESC)));
              prop.property_owner_name = c.getString((c.getColumnIndex(PROPERTY_OWNER_NAME)));
              prop.start_date = c.getString((c.getColumnIndex(START_DATE)));
              prop.user_id = c.getInt((c.getColumnIndex(USER_ID)));
              
              
              
              prop.pay_rate = c.getString(c.getColumnIndex(PAY_RATE));
              
              prop.allowance_for_travel = c.getString(c.getColumnIndex(ALLOWANCE_FOR_TRAVEL));
              prop.allowance_for_other = c.getString(c.getColumnIndex(ALLOWANCE_FOR_OTHER));
              prop.allowance_note = c.getString((c.getColumnIndex(ALLOWANCE_NOTE)));
              prop.deduction_for_meal = c.getString((c.getColumnIndex(DEDUCTION_FOR_MEAL)));
              prop.deducation_for_other = c.getString((c.getColumnIndex(DEDUCTION_FOR_OTHER)));
              prop.deduction_note = c.getString((c.getColumnIndex(DEDUCTION_NOTE)));
              prop.payable_tax = c.getString((c.getColumnIndex(PAYABLE_TAX)));
              prop.superannuation = c.getString((c.getColumnIndex(SUPERANNUATION)));
              prop.description = c.getString((c.getColumnIndex(DESCRIPTION)));
              
              
              property.add(prop);
          } while (c.moveToNext());
      }
      c.close();
      return property;
  }
   
  
  
    
    /*
     * fetch all TeamReport  shearer_tally_report
     */
    public ArrayList<TeamReport> getTeamShearerReport(long user_id,long emp_id,long property_id,String start_date, String end_date) {
        ArrayList<TeamReport> reports = new ArrayList<TeamReport>();
        TeamReport report;
        // Select All Query
        String selectQuery ="select sum(STB."+ SHEEP_COUNT+") as quantity,* from "+TABLE_SHEARER_TALLY_BOOK+" STB left join "+TABLE_MOB+" M on M."+MOB_ID+" = STB."+MOB_ID+" where STB."+EMP_ID + "=? and STB."+PROPERTY_ID + "=? and STB."+USER_ID + "=? and STB."+ RECORD_DATE + ">=? and STB."+RECORD_DATE + "<=? group by STB."+MOB_ID;
        // Arguments bind in where-clause order: employee, property, user, start, end; both date
        // bounds are inclusive.
        String args[]=new String[]{emp_id + "",property_id+"",user_id+"",start_date+"",end_date+""};

        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, args);
        
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                report = new TeamReport();
                // One row per mob: the employee's sheep counts in range are summed per mob_id, so
                // entries of 50 and 60 on one mob give quantity 110. m_id and pay_rate come from
                // the joined mob, since the shearer tally book has neither column.
                report.mob_id = c.getString(c.getColumnIndex(M_ID));
                report.pay_rate = c.getString(c.getColumnIndex(PAY_RATE));
                report.quantity = c.getString(c.getColumnIndex("quantity"));
                reports.add(report);
            } while (c.moveToNext());
        }
        c.close();
        return reports;
    }   
    
    /*
     * fetch all TeamReport  handlder_tally_report
     * TABLE_WOOL_HANDLER_tally_book
     */
    public ArrayList<TeamReport> getTeamHandlerReport(long user_id,long emp_id,long property_id,String start_date, String end_date) {
        ArrayList<TeamReport> reports = new ArrayList<TeamReport>();
        TeamReport report;
        // Select All Query
        String selectQuery ="select sum(STB."+ RUN_NUMBER+") as quantity,* from "+TABLE_WOOL_HANDLER_tally_book+" STB where STB."+EMP_ID + "=? and STB."+PROPERTY_ID + "=? and STB."+USER_ID + "=? and STB."+ RECORD_DATE + "<=? and STB."+RECORD_DATE + ">=? group by STB."+EMP_ID;
        
        // Here the end bound is tested before the start bound, so end_date is bound fourth and
        // start_date fifth; editing either the clause or the array means keeping the two orders
        // together.
        String args[]=new String[]{emp_id + "",property_id+"",user_id+"",end_date+"",start_date+""};

        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        // Filtering on one employee and grouping by emp_id gives at most one row, whose quantity
        // sums run_number over the range.
        Cursor c = db.rawQuery(selectQuery, args);
        
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                report = new TeamReport();
                report.mob_id = "WOOL HANDLER";
                report.quantity = c.getString(c.getColumnIndex("quantity"));
                reports.add(report);
            } while (c.moveToNext());
        }
        c.close();
        return reports;
    }   
    
    /*
     * fetch all TeamReport  wool staff report
     */
    public ArrayList<TeamReport> getTeamStaffReport(long user_id,long emp_id,long property_id,String start_date, String end_date,long type_id) {
        ArrayList<TeamReport> reports = new ArrayList<TeamReport>();
        TeamReport report;
        // Select All Query
        String selectQuery ="select sum(STB."+ RUN_NUMBER+") as quantity,* from "+TABLE_WOOL_STAFF_TALLY_BOOK+" STB where STB."+EMP_ID + "=? and STB."+PROPERTY_ID + "=? and STB."+USER_ID + "=? and STB."+ RECORD_DATE + ">=? and STB."+RECORD_DATE + "<=? group by STB."+EMP_ID;
        
        String args[]=new String[]{emp_id + "",property_id+"",user_id+"",start_date+"",end_date+""};

        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        // Same single-row sum over the wool staff book; type_id only chooses the label, not which
        // rows are summed.
        Cursor c = db.rawQuery(selectQuery, args);
        
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                report = new TeamReport();
                // Labels follow the seeded type ids 3 to 5; id 6 is labelled STAFF, and any other
                // id leaves mob_id as the new TeamReport has it.
                if(type_id==3)
                {
                    report.mob_id = "WOOL PRESSER";
                }
                else if(type_id==4)
                {
                    report.mob_id = "WOOL CLASSER";
                }
                else if(type_id==5)
                {
                    report.mob_id = "EXPERT/OVERSEER";
                }
                else if(type_id==6)
                {
                    report.mob_id = "STAFF";
                }
                
                report.quantity = c.getString(c.getColumnIndex("quantity"));
                reports.add(report);
            } while (c.moveToNext());
        }
        c.close();
        return reports;
    }   
    
    /*
     * fetch all TOTAL TRAVEL COUNT  Team Shearer Report
     */
    public int getTeamShearerTravelCount(long user_id,long emp_id,long property_id,String start_date, String end_date) {
       int count=0;
        // Select All Query
        String selectQuery ="select sum("+IS_TRAVEL+") travel_count from "+TABLE_SHEARER_TALLY_BOOK+" where "+EMP_ID + "=? and "+PROPERTY_ID + "=? and "+USER_ID + "=? and "+ RECORD_DATE + ">=? and "+RECORD_DATE + "<=? group by "+EMP_ID;
        
        // Sums is_travel over the employee's shearer entries in range; grouping by the filtered
        // emp_id yields one row or none.
        String args[]=new String[]{emp_id + "",property_id+"",user_id+"",start_date+"",end_date+""};

        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, args);
        
        // No row leaves count at 0, and both branches close the cursor; flags 1, 1 and 0 return 2.
        if (c.getCount()>0 && c.moveToFirst()) {
                 count=c.getInt(c.getColumnIndex("travel_count"));
                 c.close();
          
        }else
        {
            c.close();
        }
        return count;
    }   
    
    /*
     * fetch all TOTAL TRAVEL COUNT  Team Handler Report
     * TABLE_WOOL_HANDLER_tally_book
     */
    public int getTeamHandlerTravelCount(long user_id,long emp_id,long property_id,String start_date, String end_date) {
       int count=0;
        // Select All Query
        String selectQuery ="select sum("+IS_TRAVEL+") travel_count from "+TABLE_WOOL_HANDLER_tally_book+" where "+EMP_ID + "=? and "+PROPERTY_ID + "=? and "+USER_ID + "=? and "+ RECORD_DATE + ">=? and "+RECORD_DATE + "<=? group by "+EMP_ID;
        
        // Same count over the wool handler book; here start and end are bound in the where
        // clause's own order.
        String args[]=new String[]{emp_id + "",property_id+"",user_id+"",start_date+"",end_date+""};

        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, args);
        
        if (c.getCount()>0 && c.moveToFirst()) {
                 count=c.getInt(c.getColumnIndex("travel_count"));
                 c.close();
          
        }else
        {
            c.close();
        }
        return count;
    }   
    
    
    /*
     * fetch all TOTAL TRAVEL COUNT  Team staff Report
     */
    public int getTeamStaffTravelCount(long user_id,long emp_id,long property_id,String start_date, String end_date,long cat_id) {
       int count=0;
        // Select All Query
        String selectQuery ="select sum("+IS_TRAVEL+") travel_count from "+TABLE_WOOL_STAFF_TALLY_BOOK+" where "+EMP_ID + "=? and "+PROPERTY_ID + "=? and "+USER_ID + "=? and "+ RECORD_DATE + ">=? and "+RECORD_DATE + "<=? and "+EMP_CATEGORY_ID+"=? group by "+EMP_CATEGORY_ID;
        
        // emp_cat_id is a sixth filter, so only entries recorded under that category count;
        // grouping by the filtered category still gives one row at most.
        String args[]=new String[]{emp_id + "",property_id+"",user_id+"",start_date+"",end_date+"",cat_id+""};

        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, args);
        
        if (c.getCount()>0 && c.moveToFirst()) {
                 count=c.getInt(c.getColumnIndex("travel_count"));
                 c.close();
          
        }else
        {
            c.close();
        }
        return count;
    }   
    
    
    
    /*
     * fetch all Employee category
     */
    public ArrayList<Employee_Category> getEmployeeCategory() {
        ArrayList<Employee_Category> employee_category= new ArrayList<Employee_Category>();
        
        Employee_Category emp;
        // Select  Query
        String selectQuery = "SELECT  * FROM " + TABLE_EMP_CATEGORY;
        
        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns every category row without a user filter: the three seeded by onCreate plus any
        // added later.
        Cursor c = db.rawQuery(selectQuery, null);
        
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                emp= new Employee_Category();
                emp.emp_cat_id = c.getLong(c.getColumnIndex(EMP_CATEGORY_ID));
                emp.emp_category_name = c.getString((c.getColumnIndex(EMP_CATEGORY_NAME)));
                
                employee_category.add(emp);
            } while (c.moveToNext());
        }
        c.close();
        return employee_category;
    }
    
    /*
     * fetch all PERSONAL_SHEARER_REPORT FROM TABLE_personal_shearer_tally_book
     * 
     */
    public ArrayList<TeamReport> getPersonalShearerReport(long user_id,long emp_id,long property_id,String start_date, String end_date) {
        ArrayList<TeamReport> reports = new ArrayList<TeamReport>();
        TeamReport report;
        // Select All Query
        String selectQuery ="select sum(STB."+ SHEEP_COUNT+") as quantity,* from "+TABLE_PERSONAL_SHEARER_TALLY_BOOK+" STB where STB."+EMP_ID + "=? and STB."+PROPERTY_ID + "=? and STB."+USER_ID + "=? and STB."+ RECORD_DATE + ">=? and STB."+RECORD_DATE + "<=? group by STB."+MOB_ID;
        // Personal counterpart of the team shearer report without a mob join: the personal book
        // keeps mob_id as TEXT, so rows are grouped by that text and it becomes each row's label.
        String args[]=new String[]{emp_id + "",property_id+"",user_id+"",start_date+"",end_date+""};

        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, args);
        
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                report = new TeamReport();
                report.mob_id = c.getString(c.getColumnIndex(MOB_ID));
                report.quantity = c.getString(c.getColumnIndex("quantity"));
                // pay_rate is the personal book's own TEXT column, taken from one row of each mob
                // group.
                report.pay_rate = c.getString(c.getColumnIndex(PAY_RATE));
                reports.add(report);
            } while (c.moveToNext());
        }
        c.close();
        return reports;
    }   
    
    
    /*
     * fetch all PERSONAL_WOOL_HANDLER_REPORT FROM TABLE_personal_handler_tally_book
     */
    public ArrayList<TeamReport> getPersonalHandlerReport(long user_id,long emp_id,long property_id,String start_date, String end_date) {
        ArrayList<TeamReport> reports = new ArrayList<TeamReport>();
        TeamReport report;
        // Select All Query
        String selectQuery ="select sum(STB."+ RUN_NUMBER+") as quantity,* from "+TABLE_PERSONAL_HANDLER_TALLY_BOOK+" STB where STB."+EMP_ID + "=? and STB."+PROPERTY_ID + "=? and STB."+USER_ID + "=? and STB."+ RECORD_DATE + "<=? and STB."+RECORD_DATE + ">=? group by STB."+EMP_ID;
        
        // As in the team handler report, the end bound comes before the start bound in both the
        // clause and the array; at most one row, summing run_number.
        String args[]=new String[]{emp_id + "",property_id+"",user_id+"",end_date+"",start_date+""};

        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, args);
        
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                report = new TeamReport();
                report.mob_id = "WOOL HANDLER";
                report.quantity = c.getString(c.getColumnIndex("quantity"));
                reports.add(report);
            } while (c.moveToNext());
        }
        c.close();
        return reports;
    }   
    
    
    
    
    /*
     * fetch all PERSONALSTAFFREPORT FROM TABLE_PERSONAL_WOOL_STAFF_TALLY_BOOK 
     * 
     */
    public ArrayList<TeamReport> getPersonalStaffReport(long user_id,long emp_id,long property_id,String start_date, String end_date) {
        ArrayList<TeamReport> reports = new ArrayList<TeamReport>();
        TeamReport report;
        // Select All Query
        String selectQuery ="select sum(STB."+ RUN_NUMBER+") as quantity,* from "+TABLE_PERSONAL_WOOL_STAFF_TALLY_BOOK+" STB  where STB."+EMP_ID + "=? and STB."+PROPERTY_ID + "=? and STB."+USER_ID + "=? and STB."+ RECORD_DATE + ">=? and STB."+RECORD_DATE + "<=? group by STB."+EMP_ID;
        
        // Sums run_number over the user's personal staff entries in range; grouping by the
        // filtered emp_id gives one row or none.
        String args[]=new String[]{emp_id + "",property_id+"",user_id+"",start_date+"",end_date+""};

        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, args);
        
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                report = new TeamReport();
                // Every personal staff row gets the STAFF label whatever its emp_cat_id.
                report.mob_id = "STAFF";
                report.quantity = c.getString(c.getColumnIndex("quantity"));
                reports.add(report);
            } while (c.moveToNext());
        }
        c.close();
        return reports;
    }   
    
    
    /*
     * fetch all TOTAL TRAVEL COUNT  Personal Shearer Report -- TABLE_PERSONAL_SHEARER_TALLY_BOOK 
     */
    public int getPersonalShearerTravelCount(long user_id,long emp_id,long property_id,String start_date, String end_date) {
       int count=0;
        // Select All Query
        String selectQuery ="select sum("+IS_TRAVEL+") travel_count from "+TABLE_PERSONAL_SHEARER_TALLY_BOOK+" where "+EMP_ID + "=? and "+PROPERTY_ID + "=? and "+USER_ID + "=? and "+ RECORD_DATE + ">=? and "+RECORD_DATE + "<=? group by "+EMP_ID;
        
        // Same travel count pattern over the personal shearer book, where is_travel is an INTEGER
        // column.
        String args[]=new String[]{emp_id + "",property_id+"",user_id+"",start_date+"",end_date+""};

        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, args);
        
        if (c.getCount()>0 && c.moveToFirst()) {
                 count=c.getInt(c.getColumnIndex("travel_count"));
                 c.close();
          
        }else
        {
            c.close();
        }
        return count;
    }   
    
    
   
    /*
     * fetch all TOTAL TRAVEL COUNT specifeid TABLE_PERSONAL_HANDLER_TALLY_BOOK
     */
    public int getPersonalHandlerTravelCount(long user_id,long emp_id,long property_id,String start_date, String end_date) {
       int count=0;
        // Select All Query
        String selectQuery ="select sum("+IS_TRAVEL+") travel_count from "+TABLE_PERSONAL_HANDLER_TALLY_BOOK+" where "+EMP_ID + "=? and "+PROPERTY_ID + "=? and "+USER_ID + "=? and "+ RECORD_DATE + ">=? and "+RECORD_DATE + "<=? group by "+EMP_ID;
        
        // Travel count over the personal handler book, bounds bound start then end as in the
        // clause.
        String args[]=new String[]{emp_id + "",property_id+"",user_id+"",start_date+"",end_date+""};

        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, args);
        
        if (c.getCount()>0 && c.moveToFirst()) {
                 count=c.getInt(c.getColumnIndex("travel_count"));
                 c.close();
          
        }else
        {
            c.close();
        }
        return count;
    }   
    
    
    /*
     * fetch all TOTAL TRAVEL COUNT  Personal staff Report - TABLE_PERSONAL_WOOL_STAFF_TALLY_BOOK 
     */
    public int getPersonalStaffTravelCount(long user_id,long emp_id,long property_id,String start_date, String end_date) {
       int count=0;
        // Select All Query
        String selectQuery ="select sum("+IS_TRAVEL+") travel_count from "+TABLE_PERSONAL_WOOL_STAFF_TALLY_BOOK+" where "+EMP_ID + "=? and "+PROPERTY_ID + "=? and "+USER_ID + "=? and "+ RECORD_DATE + ">=? and "+RECORD_DATE + "<=? group by "+EMP_ID;
        
        // Travel count over the personal wool staff book; unlike the team staff count there is no
        // category filter.
        String args[]=new String[]{emp_id + "",property_id+"",user_id+"",start_date+"",end_date+""};

        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, args);
        
        if (c.getCount()>0 && c.moveToFirst()) {
                 count=c.getInt(c.getColumnIndex("travel_count"));
                 c.close();
          
        }else
        {
            c.close();
        }
        return count;
    }  
    
    
    public boolean isBaleNoExist(long user_id,long p_id,int bale_no)
    {
        // Duplicate check scoped to one user and property: the same bale number on another
        // property does not count.
        String args[]={user_id+"",p_id+"",bale_no+""};
        String selectQuery ="select * from "+TABLE_WOOL_BOOK+" where "+USER_ID+"=? and "+PROPERTY_ID+"=? and "+BALE_NO+"=?";
        
        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery,args);
        
        // Any matching row makes the answer true; the cursor is closed on both paths.
        if (c.getCount()>0 && c.moveToFirst()) {
            
          c.close();
          return true;
        }
            else
        {
            c.close();
        }
        return false;
    }
    
   
    public boolean isBaleNoExistEdit(long user_id,long p_id,int bale_no,long whool_id)
    {
       
        String args[]={user_id+"",p_id+"",bale_no+"",whool_id+""};
        // Leaves out the record being edited by its whool_id, so saving a bale with its own number
        // unchanged is not reported as a duplicate.
        String selectQuery ="select * from "+TABLE_WOOL_BOOK+" where "+USER_ID+"=? and "+PROPERTY_ID+"=? and "+BALE_NO+"=? and "+WOOL_ID+"!=?";
        
        Log.e(LOG, selectQuery);
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery,args);
        
        if (c.getCount()>0 && c.moveToFirst()) {
            
          c.close();
          return true;
        }
            else
        {
            c.close();
        }
        return false;
    }

    
    
	
}
