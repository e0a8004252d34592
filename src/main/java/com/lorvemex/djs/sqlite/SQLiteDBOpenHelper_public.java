/*
 * Builds and seeds the app's local SQLite database "zmz.sqlite" at schema version 1, using
 * Android's SQLiteOpenHelper. The constructor only records the name and version. The framework
 * calls onCreate when the database is first opened and has no stored version. It calls onUpgrade
 * only when the stored version is below the one passed here. onCreate creates three tables,
 * chatgroup, province and area, then calls initAddress to insert 31 province rows and 340 area
 * rows. Each area row points at its province through father, which holds that province's
 * provinceID string. onUpgrade drops only chatgroup.
 */
package com.lorvemex.djs.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
* 公共库
*/
public class SQLiteDBOpenHelper_public extends SQLiteOpenHelper{
	//数据库名
	private static final String name="zmz.sqlite";
	//数据库版本
	private static final int version=1;
	
	/**
	 * Passing null as the factory makes the framework use its default cursor factory. Opening is
	 * lazy: nothing is created or read until getWritableDatabase or getReadableDatabase is first
	 * called on this helper. That first call runs onCreate, so the long seeding in initAddress
	 * runs on whichever thread makes it.
	 */
	public SQLiteDBOpenHelper_public(Context context) {
		// name and version are the private constants above. The Context decides where the file
		// lives. Raising version above 1 is what makes the framework call onUpgrade on devices
		// that already hold a version 1 database.
		super(context,name,null,version);
	}

	/**
	 * The framework opens one transaction around this call and commits it afterwards, so the three
	 * CREATE statements and every insert in initAddress land together. If any statement throws,
	 * the whole transaction rolls back and the stored version stays 0. onCreate then runs again
	 * from the start on the next open. Because of that rollback, the province and area statements
	 * can rely on starting from an empty database.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		
		// SQLite treats varchar(50) and smallint as type affinities only. Lengths are not
		// enforced, so a value longer than 50 characters is stored whole, and smallint columns get
		// INTEGER affinity. A row inserted without status or isdelete gets 1 or 0 from the
		// defaults, while picturecount and membercount stay NULL. AUTOINCREMENT makes SQLite keep
		// a sqlite_sequence entry, so an id is never reused, even after its row is deleted. No
		// UNIQUE constraint covers groupId, so two rows with the same groupId can coexist unless
		// callers check first.
		String chatgroup_sql= "CREATE TABLE IF NOT EXISTS chatgroup(" +
				"id integer primary key autoincrement," +
				"groupId varchar(50)," +
				"name varchar(50)," +
				"headsmallImageUrl varchar(50)," +
				"headlargerImageUrl varchar(50)," +
				"introduction varchar(50)," +
				"harmastId varchar(50)," +
				"harmastName varchar(50) ," +
				"isPrivates varchar(50)," +
				"status smallint default 1," +
				"isdelete smallint default 0," +
				"picturecount smallint," +
				"membercount smallint," +
				"groupType varchar(50))";
		// Unlike the province and area statements below, this CREATE carries IF NOT EXISTS. It is
		// the only CREATE here that can run against a database that already has its table without
		// throwing.
		db.execSQL(chatgroup_sql);

		//省份信息
		String province="  CREATE TABLE province(" +
				"  id integer primary key NOT NULL," +
				"  provinceID varchar(12) NOT NULL," +
				"  province varchar(80) NOT NULL)";
		// There is no IF NOT EXISTS here, so running this against a database that already holds a
		// province table throws. It only fits a fresh database, or one whose province table was
		// dropped first. id has no AUTOINCREMENT, and initAddress supplies every id explicitly, 1
		// through 31.
		db.execSQL(province);
		
		// area holds the second level under province. Its father column carries the provinceID
		// string of the parent row. No FOREIGN KEY or index is declared, so SQLite checks nothing
		// about that link, and a lookup by father scans all 340 rows.
		String city=
  "  CREATE TABLE area(" +
 "  id integer primary key NOT NULL," +
 "  cityID varchar(12) NOT NULL," +
 "  city varchar(100) NOT NULL," +
 "  father varchar(12) NOT NULL) ";
		// Like province, this CREATE has no IF NOT EXISTS and throws if an area table is already
		// present. Swapping the order of the three CREATE statements changes nothing, but each
		// must come before the inserts that name its table.
		db.execSQL(city);
		
// The seed must run after both CREATE statements, because every insert names province or area. It
// uses the same db handle, so it runs inside the same open transaction, and its rows commit only
// if the CREATE statements also succeed.
initAddress(db);
	}

	/**
	 * Each row is a separate literal INSERT run through execSQL, with no bound arguments and no
	 * return value to check. execSQL throws on failure, which ends onCreate and rolls back
	 * everything. province gets ids 1 to 31 in ascending provinceID order. area then gets its rows
	 * grouped by father, in the same order. Because ids are given explicitly, running this method
	 * twice on the same tables fails at the first duplicate primary key, province id 1.
	 */
	private void initAddress(SQLiteDatabase db){


		// provinceID and province are quoted literals, so both are stored as TEXT. provinceID is
		// six characters here, although the column allows 12. A query that matches area.father
		// against it compares these strings, for example father = '110000'.
		String p1=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 1,'110000','北京市')  ";
		// execSQL runs one statement per call; several statements joined by semicolons in one
		// string are not supported. That is why each row has its own string and call here.
		db.execSQL(p1);

		String p2=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 2,'120000','天津市')  ";
		db.execSQL(p2);

		String p3=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 3,'130000','河北省')  ";
		db.execSQL(p3);

		String p4=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 4,'140000','山西省')  ";
		db.execSQL(p4);

		String p5=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 5,'150000','内蒙古自治区')  ";
		db.execSQL(p5);

		String p6=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 6,'210000','辽宁省')  ";
		db.execSQL(p6);

		String p7=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 7,'220000','吉林省')  ";
		db.execSQL(p7);

		String p8=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 8,'230000','黑龙江省')  ";
		db.execSQL(p8);

		// id and provinceID are separate keys that only happen to rise together. This row has id 9
		// but provinceID '310000', and its area child stores father '310000', not 9. A join from
		// area to province must therefore compare father with provinceID, never with id.
		String p9=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 9,'310000','上海市')  ";
		db.execSQL(p9);

		String p10=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 10,'320000','江苏省')  ";
		db.execSQL(p10);

		String p11=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 11,'330000','浙江省')  ";
		db.execSQL(p11);

		String p12=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 12,'340000','安徽省')  ";
		db.execSQL(p12);

		String p13=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 13,'350000','福建省')  ";
		db.execSQL(p13);

		String p14=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 14,'360000','江西省')  ";
		db.execSQL(p14);

		String p15=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 15,'370000','山东省')  ";
		db.execSQL(p15);

		String p16=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 16,'410000','河南省')  ";
		db.execSQL(p16);

		String p17=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 17,'420000','湖北省')  ";
		db.execSQL(p17);

		String p18=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 18,'430000','湖南省')  ";
		db.execSQL(p18);

		String p19=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 19,'440000','广东省')  ";
		db.execSQL(p19);

		String p20=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 20,'450000','广西壮族自治区')  ";
		db.execSQL(p20);

		String p21=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 21,'460000','海南省')  ";
		db.execSQL(p21);

		// '500000' falls between '460000' and '510000', so ids 21, 22 and 23 still follow
		// ascending provinceID. Any query that needs this order should say ORDER BY id or
		// provinceID, because SQLite does not promise row order without one.
		String p22=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 22,'500000','重庆市')  ";
		db.execSQL(p22);

		String p23=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 23,'510000','四川省')  ";
		db.execSQL(p23);

		String p24=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 24,'520000','贵州省')  ";
		db.execSQL(p24);

		String p25=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 25,'530000','云南省')  ";
		db.execSQL(p25);

		String p26=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 26,'540000','西藏自治区')  ";
		db.execSQL(p26);

		String p27=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 27,'610000','陕西省')  ";
		db.execSQL(p27);

		String p28=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 28,'620000','甘肃省')  ";
		db.execSQL(p28);

		String p29=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 29,'630000','青海省')  ";
		db.execSQL(p29);

		String p30=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 30,'640000','宁夏回族自治区')  ";
		db.execSQL(p30);

		// This is the last province row, id 31. After it the table holds exactly 31 rows, and
		// nothing else in this class adds to or removes from province.
		String p31=" INSERT INTO  province(id ,provinceID ,province ) VALUES( 31,'650000','新疆维吾尔自治区')  ";
		db.execSQL(p31);

		// area starts here. Row id 1 is the only child of father '110000', and it uses the same
		// name string as province id 1, so a name alone does not tell the two tables apart. area
		// ids are not contiguous: 2, 4, 76, 239 and 240 are never inserted. The 340 rows therefore
		// carry ids from 1 to 345, and code must not treat the row count as the highest id.
		String t1=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 1,'110100','北京市','110000')  ";
		db.execSQL(t1);

		// id 3 is the only child of '120000', and id 2 is skipped just before it. As with id 1,
		// the city string matches its parent's province string.
		String t3=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 3,'120100','天津市','120000')  ";
		db.execSQL(t3);

		// Father '130000' gets ids 5 to 15, eleven rows, with cityID running from '130100' to
		// '131100' in steps of 100. Throughout this data each cityID begins with the same two
		// digits as its father. For example, SELECT city FROM area WHERE father = '130000' returns
		// exactly these eleven rows.
		String t5=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 5,'130100','石家庄市','130000')  ";
		db.execSQL(t5);

		String t6=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 6,'130200','唐山市','130000')  ";
		db.execSQL(t6);

		String t7=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 7,'130300','秦皇岛市','130000')  ";
		db.execSQL(t7);

		String t8=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 8,'130400','邯郸市','130000')  ";
		db.execSQL(t8);

		String t9=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 9,'130500','邢台市','130000')  ";
		db.execSQL(t9);

		String t10=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 10,'130600','保定市','130000')  ";
		db.execSQL(t10);

		String t11=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 11,'130700','张家口市','130000')  ";
		db.execSQL(t11);

		String t12=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 12,'130800','承德市','130000')  ";
		db.execSQL(t12);

		String t13=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 13,'130900','沧州市','130000')  ";
		db.execSQL(t13);

		String t14=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 14,'131000','廊坊市','130000')  ";
		db.execSQL(t14);

		String t15=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 15,'131100','衡水市','130000')  ";
		db.execSQL(t15);

		// Father '140000' gets ids 16 to 26, eleven rows, with cityID from '140100' to '141100'.
		String t16=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 16,'140100','太原市','140000')  ";
		db.execSQL(t16);

		String t17=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 17,'140200','大同市','140000')  ";
		db.execSQL(t17);

		String t18=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 18,'140300','阳泉市','140000')  ";
		db.execSQL(t18);

		String t19=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 19,'140400','长治市','140000')  ";
		db.execSQL(t19);

		String t20=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 20,'140500','晋城市','140000')  ";
		db.execSQL(t20);

		String t21=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 21,'140600','朔州市','140000')  ";
		db.execSQL(t21);

		String t22=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 22,'140700','晋中市','140000')  ";
		db.execSQL(t22);

		String t23=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 23,'140800','运城市','140000')  ";
		db.execSQL(t23);

		String t24=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 24,'140900','忻州市','140000')  ";
		db.execSQL(t24);

		String t25=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 25,'141000','临汾市','140000')  ";
		db.execSQL(t25);

		String t26=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 26,'141100','吕梁市','140000')  ";
		db.execSQL(t26);

		// Father '150000' gets ids 27 to 38, twelve rows. The last three cityIDs jump to '152200',
		// '152500' and '152900', so steps of 100 do not hold even within one father.
		String t27=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 27,'150100','呼和浩特市','150000')  ";
		db.execSQL(t27);

		String t28=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 28,'150200','包头市','150000')  ";
		db.execSQL(t28);

		String t29=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 29,'150300','乌海市','150000')  ";
		db.execSQL(t29);

		String t30=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 30,'150400','赤峰市','150000')  ";
		db.execSQL(t30);

		String t31=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 31,'150500','通辽市','150000')  ";
		db.execSQL(t31);

		String t32=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 32,'150600','鄂尔多斯市','150000')  ";
		db.execSQL(t32);

		String t33=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 33,'150700','呼伦贝尔市','150000')  ";
		db.execSQL(t33);

		String t34=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 34,'150800','巴彦淖尔市','150000')  ";
		db.execSQL(t34);

		String t35=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 35,'150900','乌兰察布市','150000')  ";
		db.execSQL(t35);

		String t36=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 36,'152200','兴安盟','150000')  ";
		db.execSQL(t36);

		String t37=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 37,'152500','锡林郭勒盟','150000')  ";
		db.execSQL(t37);

		String t38=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 38,'152900','阿拉善盟','150000')  ";
		db.execSQL(t38);

		// Father '210000' gets ids 39 to 52, fourteen rows, with cityID from '210100' to '211400'.
		String t39=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 39,'210100','沈阳市','210000')  ";
		db.execSQL(t39);

		String t40=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 40,'210200','大连市','210000')  ";
		db.execSQL(t40);

		String t41=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 41,'210300','鞍山市','210000')  ";
		db.execSQL(t41);

		String t42=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 42,'210400','抚顺市','210000')  ";
		db.execSQL(t42);

		String t43=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 43,'210500','本溪市','210000')  ";
		db.execSQL(t43);

		String t44=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 44,'210600','丹东市','210000')  ";
		db.execSQL(t44);

		String t45=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 45,'210700','锦州市','210000')  ";
		db.execSQL(t45);

		String t46=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 46,'210800','营口市','210000')  ";
		db.execSQL(t46);

		String t47=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 47,'210900','阜新市','210000')  ";
		db.execSQL(t47);

		String t48=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 48,'211000','辽阳市','210000')  ";
		db.execSQL(t48);

		String t49=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 49,'211100','盘锦市','210000')  ";
		db.execSQL(t49);

		String t50=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 50,'211200','铁岭市','210000')  ";
		db.execSQL(t50);

		String t51=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 51,'211300','朝阳市','210000')  ";
		db.execSQL(t51);

		String t52=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 52,'211400','葫芦岛市','210000')  ";
		db.execSQL(t52);

		// Father '220000' gets ids 53 to 61, nine rows. The last one, '222400', breaks the step of
		// 100.
		String t53=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 53,'220100','长春市','220000')  ";
		db.execSQL(t53);

		String t54=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 54,'220200','吉林市','220000')  ";
		db.execSQL(t54);

		String t55=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 55,'220300','四平市','220000')  ";
		db.execSQL(t55);

		String t56=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 56,'220400','辽源市','220000')  ";
		db.execSQL(t56);

		String t57=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 57,'220500','通化市','220000')  ";
		db.execSQL(t57);

		String t58=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 58,'220600','白山市','220000')  ";
		db.execSQL(t58);

		String t59=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 59,'220700','松原市','220000')  ";
		db.execSQL(t59);

		String t60=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 60,'220800','白城市','220000')  ";
		db.execSQL(t60);

		String t61=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 61,'222400','延边朝鲜族自治州','220000')  ";
		db.execSQL(t61);

		// Father '230000' gets ids 62 to 74, thirteen rows. The last cityID, '232700', again jumps
		// past the regular sequence.
		String t62=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 62,'230100','哈尔滨市','230000')  ";
		db.execSQL(t62);

		String t63=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 63,'230200','齐齐哈尔市','230000')  ";
		db.execSQL(t63);

		String t64=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 64,'230300','鸡西市','230000')  ";
		db.execSQL(t64);

		String t65=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 65,'230400','鹤岗市','230000')  ";
		db.execSQL(t65);

		String t66=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 66,'230500','双鸭山市','230000')  ";
		db.execSQL(t66);

		String t67=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 67,'230600','大庆市','230000')  ";
		db.execSQL(t67);

		String t68=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 68,'230700','伊春市','230000')  ";
		db.execSQL(t68);

		String t69=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 69,'230800','佳木斯市','230000')  ";
		db.execSQL(t69);

		String t70=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 70,'230900','七台河市','230000')  ";
		db.execSQL(t70);

		String t71=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 71,'231000','牡丹江市','230000')  ";
		db.execSQL(t71);

		String t72=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 72,'231100','黑河市','230000')  ";
		db.execSQL(t72);

		String t73=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 73,'231200','绥化市','230000')  ";
		db.execSQL(t73);

		String t74=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 74,'232700','大兴安岭地区','230000')  ";
		db.execSQL(t74);

		// This is the only child of '310000', id 75. Id 76 is skipped, so the next row, id 77,
		// begins the '320000' group.
		String t75=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 75,'310100','上海市','310000')  ";
		db.execSQL(t75);

		// Father '320000' gets ids 77 to 89, thirteen rows, with cityID from '320100' to '321300'.
		String t77=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 77,'320100','南京市','320000')  ";
		db.execSQL(t77);

		String t78=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 78,'320200','无锡市','320000')  ";
		db.execSQL(t78);

		String t79=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 79,'320300','徐州市','320000')  ";
		db.execSQL(t79);

		String t80=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 80,'320400','常州市','320000')  ";
		db.execSQL(t80);

		String t81=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 81,'320500','苏州市','320000')  ";
		db.execSQL(t81);

		String t82=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 82,'320600','南通市','320000')  ";
		db.execSQL(t82);

		String t83=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 83,'320700','连云港市','320000')  ";
		db.execSQL(t83);

		String t84=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 84,'320800','淮安市','320000')  ";
		db.execSQL(t84);

		String t85=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 85,'320900','盐城市','320000')  ";
		db.execSQL(t85);

		String t86=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 86,'321000','扬州市','320000')  ";
		db.execSQL(t86);

		String t87=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 87,'321100','镇江市','320000')  ";
		db.execSQL(t87);

		String t88=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 88,'321200','泰州市','320000')  ";
		db.execSQL(t88);

		String t89=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 89,'321300','宿迁市','320000')  ";
		db.execSQL(t89);

		// Father '330000' gets ids 90 to 100, eleven rows, with cityID from '330100' to '331100'.
		String t90=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 90,'330100','杭州市','330000')  ";
		db.execSQL(t90);

		String t91=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 91,'330200','宁波市','330000')  ";
		db.execSQL(t91);

		String t92=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 92,'330300','温州市','330000')  ";
		db.execSQL(t92);

		String t93=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 93,'330400','嘉兴市','330000')  ";
		db.execSQL(t93);

		String t94=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 94,'330500','湖州市','330000')  ";
		db.execSQL(t94);

		String t95=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 95,'330600','绍兴市','330000')  ";
		db.execSQL(t95);

		String t96=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 96,'330700','金华市','330000')  ";
		db.execSQL(t96);

		String t97=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 97,'330800','衢州市','330000')  ";
		db.execSQL(t97);

		String t98=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 98,'330900','舟山市','330000')  ";
		db.execSQL(t98);

		String t99=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 99,'331000','台州市','330000')  ";
		db.execSQL(t99);

		String t100=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 100,'331100','丽水市','330000')  ";
		db.execSQL(t100);

		// Father '340000' gets ids 101 to 117, seventeen rows. cityID '340900' is absent, so the
		// sequence goes from '340800' straight to '341000'. Code that builds cityIDs by counting
		// in hundreds would produce a value no row has.
		String t101=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 101,'340100','合肥市','340000')  ";
		db.execSQL(t101);

		String t102=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 102,'340200','芜湖市','340000')  ";
		db.execSQL(t102);

		String t103=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 103,'340300','蚌埠市','340000')  ";
		db.execSQL(t103);

		String t104=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 104,'340400','淮南市','340000')  ";
		db.execSQL(t104);

		String t105=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 105,'340500','马鞍山市','340000')  ";
		db.execSQL(t105);

		String t106=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 106,'340600','淮北市','340000')  ";
		db.execSQL(t106);

		String t107=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 107,'340700','铜陵市','340000')  ";
		db.execSQL(t107);

		String t108=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 108,'340800','安庆市','340000')  ";
		db.execSQL(t108);

		String t109=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 109,'341000','黄山市','340000')  ";
		db.execSQL(t109);

		String t110=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 110,'341100','滁州市','340000')  ";
		db.execSQL(t110);

		String t111=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 111,'341200','阜阳市','340000')  ";
		db.execSQL(t111);

		String t112=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 112,'341300','宿州市','340000')  ";
		db.execSQL(t112);

		String t113=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 113,'341400','巢湖市','340000')  ";
		db.execSQL(t113);

		String t114=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 114,'341500','六安市','340000')  ";
		db.execSQL(t114);

		String t115=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 115,'341600','亳州市','340000')  ";
		db.execSQL(t115);

		String t116=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 116,'341700','池州市','340000')  ";
		db.execSQL(t116);

		String t117=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 117,'341800','宣城市','340000')  ";
		db.execSQL(t117);

		// Father '350000' gets ids 118 to 126, nine rows, with cityID from '350100' to '350900'.
		String t118=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 118,'350100','福州市','350000')  ";
		db.execSQL(t118);

		String t119=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 119,'350200','厦门市','350000')  ";
		db.execSQL(t119);

		String t120=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 120,'350300','莆田市','350000')  ";
		db.execSQL(t120);

		String t121=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 121,'350400','三明市','350000')  ";
		db.execSQL(t121);

		String t122=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 122,'350500','泉州市','350000')  ";
		db.execSQL(t122);

		String t123=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 123,'350600','漳州市','350000')  ";
		db.execSQL(t123);

		String t124=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 124,'350700','南平市','350000')  ";
		db.execSQL(t124);

		String t125=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 125,'350800','龙岩市','350000')  ";
		db.execSQL(t125);

		String t126=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 126,'350900','宁德市','350000')  ";
		db.execSQL(t126);

		// Father '360000' gets ids 127 to 137, eleven rows, with cityID from '360100' to '361100'.
		String t127=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 127,'360100','南昌市','360000')  ";
		db.execSQL(t127);

		String t128=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 128,'360200','景德镇市','360000')  ";
		db.execSQL(t128);

		String t129=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 129,'360300','萍乡市','360000')  ";
		db.execSQL(t129);

		String t130=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 130,'360400','九江市','360000')  ";
		db.execSQL(t130);

		String t131=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 131,'360500','新余市','360000')  ";
		db.execSQL(t131);

		String t132=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 132,'360600','鹰潭市','360000')  ";
		db.execSQL(t132);

		String t133=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 133,'360700','赣州市','360000')  ";
		db.execSQL(t133);

		String t134=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 134,'360800','吉安市','360000')  ";
		db.execSQL(t134);

		String t135=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 135,'360900','宜春市','360000')  ";
		db.execSQL(t135);

		String t136=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 136,'361000','抚州市','360000')  ";
		db.execSQL(t136);

		String t137=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 137,'361100','上饶市','360000')  ";
		db.execSQL(t137);

		// Father '370000' gets ids 138 to 154, seventeen rows, with cityID from '370100' to
		// '371700'.
		String t138=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 138,'370100','济南市','370000')  ";
		db.execSQL(t138);

		String t139=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 139,'370200','青岛市','370000')  ";
		db.execSQL(t139);

		String t140=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 140,'370300','淄博市','370000')  ";
		db.execSQL(t140);

		String t141=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 141,'370400','枣庄市','370000')  ";
		db.execSQL(t141);

		String t142=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 142,'370500','东营市','370000')  ";
		db.execSQL(t142);

		String t143=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 143,'370600','烟台市','370000')  ";
		db.execSQL(t143);

		String t144=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 144,'370700','潍坊市','370000')  ";
		db.execSQL(t144);

		String t145=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 145,'370800','济宁市','370000')  ";
		db.execSQL(t145);

		String t146=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 146,'370900','泰安市','370000')  ";
		db.execSQL(t146);

		String t147=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 147,'371000','威海市','370000')  ";
		db.execSQL(t147);

		String t148=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 148,'371100','日照市','370000')  ";
		db.execSQL(t148);

		String t149=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 149,'371200','莱芜市','370000')  ";
		db.execSQL(t149);

		String t150=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 150,'371300','临沂市','370000')  ";
		db.execSQL(t150);

		String t151=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 151,'371400','德州市','370000')  ";
		db.execSQL(t151);

		String t152=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 152,'371500','聊城市','370000')  ";
		db.execSQL(t152);

		String t153=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 153,'371600','滨州市','370000')  ";
		db.execSQL(t153);

		String t154=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 154,'371700','荷泽市','370000')  ";
		db.execSQL(t154);

		// Father '410000' gets ids 155 to 171, seventeen rows, with cityID from '410100' to
		// '411700'.
		String t155=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 155,'410100','郑州市','410000')  ";
		db.execSQL(t155);

		String t156=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 156,'410200','开封市','410000')  ";
		db.execSQL(t156);

		String t157=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 157,'410300','洛阳市','410000')  ";
		db.execSQL(t157);

		String t158=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 158,'410400','平顶山市','410000')  ";
		db.execSQL(t158);

		String t159=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 159,'410500','安阳市','410000')  ";
		db.execSQL(t159);

		String t160=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 160,'410600','鹤壁市','410000')  ";
		db.execSQL(t160);

		String t161=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 161,'410700','新乡市','410000')  ";
		db.execSQL(t161);

		String t162=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 162,'410800','焦作市','410000')  ";
		db.execSQL(t162);

		String t163=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 163,'410900','濮阳市','410000')  ";
		db.execSQL(t163);

		String t164=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 164,'411000','许昌市','410000')  ";
		db.execSQL(t164);

		String t165=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 165,'411100','漯河市','410000')  ";
		db.execSQL(t165);

		String t166=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 166,'411200','三门峡市','410000')  ";
		db.execSQL(t166);

		String t167=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 167,'411300','南阳市','410000')  ";
		db.execSQL(t167);

		String t168=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 168,'411400','商丘市','410000')  ";
		db.execSQL(t168);

		String t169=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 169,'411500','信阳市','410000')  ";
		db.execSQL(t169);

		String t170=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 170,'411600','周口市','410000')  ";
		db.execSQL(t170);

		String t171=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 171,'411700','驻马店市','410000')  ";
		db.execSQL(t171);

		// Father '420000' gets ids 172 to 185, fourteen rows, and '420400' is absent. The last
		// row, '429000', uses the same city string as id 345 under '650000'. City names therefore
		// repeat across fathers, so a lookup must pair city with father or use cityID.
		String t172=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 172,'420100','武汉市','420000')  ";
		db.execSQL(t172);

		String t173=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 173,'420200','黄石市','420000')  ";
		db.execSQL(t173);

		String t174=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 174,'420300','十堰市','420000')  ";
		db.execSQL(t174);

		String t175=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 175,'420500','宜昌市','420000')  ";
		db.execSQL(t175);

		String t176=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 176,'420600','襄樊市','420000')  ";
		db.execSQL(t176);

		String t177=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 177,'420700','鄂州市','420000')  ";
		db.execSQL(t177);

		String t178=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 178,'420800','荆门市','420000')  ";
		db.execSQL(t178);

		String t179=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 179,'420900','孝感市','420000')  ";
		db.execSQL(t179);

		String t180=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 180,'421000','荆州市','420000')  ";
		db.execSQL(t180);

		String t181=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 181,'421100','黄冈市','420000')  ";
		db.execSQL(t181);

		String t182=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 182,'421200','咸宁市','420000')  ";
		db.execSQL(t182);

		String t183=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 183,'421300','随州市','420000')  ";
		db.execSQL(t183);

		String t184=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 184,'422800','恩施土家族苗族自治州','420000')  ";
		db.execSQL(t184);

		String t185=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 185,'429000','省直辖行政单位','420000')  ";
		db.execSQL(t185);

		// Father '430000' gets ids 186 to 199, fourteen rows. The last cityID is '433100'.
		String t186=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 186,'430100','长沙市','430000')  ";
		db.execSQL(t186);

		String t187=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 187,'430200','株洲市','430000')  ";
		db.execSQL(t187);

		String t188=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 188,'430300','湘潭市','430000')  ";
		db.execSQL(t188);

		String t189=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 189,'430400','衡阳市','430000')  ";
		db.execSQL(t189);

		String t190=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 190,'430500','邵阳市','430000')  ";
		db.execSQL(t190);

		String t191=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 191,'430600','岳阳市','430000')  ";
		db.execSQL(t191);

		String t192=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 192,'430700','常德市','430000')  ";
		db.execSQL(t192);

		String t193=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 193,'430800','张家界市','430000')  ";
		db.execSQL(t193);

		String t194=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 194,'430900','益阳市','430000')  ";
		db.execSQL(t194);

		String t195=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 195,'431000','郴州市','430000')  ";
		db.execSQL(t195);

		String t196=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 196,'431100','永州市','430000')  ";
		db.execSQL(t196);

		String t197=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 197,'431200','怀化市','430000')  ";
		db.execSQL(t197);

		String t198=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 198,'431300','娄底市','430000')  ";
		db.execSQL(t198);

		String t199=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 199,'433100','湘西土家族苗族自治州','430000')  ";
		db.execSQL(t199);

		// Father '440000' gets ids 200 to 220, twenty-one rows. Only '510000' has as many; no
		// father has more.
		String t200=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 200,'440100','广州市','440000')  ";
		db.execSQL(t200);

		String t201=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 201,'440200','韶关市','440000')  ";
		db.execSQL(t201);

		String t202=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 202,'440300','深圳市','440000')  ";
		db.execSQL(t202);

		String t203=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 203,'440400','珠海市','440000')  ";
		db.execSQL(t203);

		String t204=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 204,'440500','汕头市','440000')  ";
		db.execSQL(t204);

		String t205=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 205,'440600','佛山市','440000')  ";
		db.execSQL(t205);

		String t206=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 206,'440700','江门市','440000')  ";
		db.execSQL(t206);

		String t207=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 207,'440800','湛江市','440000')  ";
		db.execSQL(t207);

		String t208=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 208,'440900','茂名市','440000')  ";
		db.execSQL(t208);

		String t209=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 209,'441200','肇庆市','440000')  ";
		db.execSQL(t209);

		String t210=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 210,'441300','惠州市','440000')  ";
		db.execSQL(t210);

		String t211=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 211,'441400','梅州市','440000')  ";
		db.execSQL(t211);

		String t212=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 212,'441500','汕尾市','440000')  ";
		db.execSQL(t212);

		String t213=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 213,'441600','河源市','440000')  ";
		db.execSQL(t213);

		String t214=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 214,'441700','阳江市','440000')  ";
		db.execSQL(t214);

		String t215=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 215,'441800','清远市','440000')  ";
		db.execSQL(t215);

		String t216=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 216,'441900','东莞市','440000')  ";
		db.execSQL(t216);

		String t217=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 217,'442000','中山市','440000')  ";
		db.execSQL(t217);

		String t218=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 218,'445100','潮州市','440000')  ";
		db.execSQL(t218);

		String t219=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 219,'445200','揭阳市','440000')  ";
		db.execSQL(t219);

		String t220=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 220,'445300','云浮市','440000')  ";
		db.execSQL(t220);

		// Father '450000' gets ids 221 to 234, fourteen rows, with cityID from '450100' to
		// '451400'.
		String t221=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 221,'450100','南宁市','450000')  ";
		db.execSQL(t221);

		String t222=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 222,'450200','柳州市','450000')  ";
		db.execSQL(t222);

		String t223=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 223,'450300','桂林市','450000')  ";
		db.execSQL(t223);

		String t224=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 224,'450400','梧州市','450000')  ";
		db.execSQL(t224);

		String t225=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 225,'450500','北海市','450000')  ";
		db.execSQL(t225);

		String t226=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 226,'450600','防城港市','450000')  ";
		db.execSQL(t226);

		String t227=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 227,'450700','钦州市','450000')  ";
		db.execSQL(t227);

		String t228=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 228,'450800','贵港市','450000')  ";
		db.execSQL(t228);

		String t229=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 229,'450900','玉林市','450000')  ";
		db.execSQL(t229);

		String t230=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 230,'451000','百色市','450000')  ";
		db.execSQL(t230);

		String t231=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 231,'451100','贺州市','450000')  ";
		db.execSQL(t231);

		String t232=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 232,'451200','河池市','450000')  ";
		db.execSQL(t232);

		String t233=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 233,'451300','来宾市','450000')  ";
		db.execSQL(t233);

		String t234=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 234,'451400','崇左市','450000')  ";
		db.execSQL(t234);

		// Father '460000' gets ids 235 to 237, three rows. The last is '469000'.
		String t235=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 235,'460100','海口市','460000')  ";
		db.execSQL(t235);

		String t236=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 236,'460200','三亚市','460000')  ";
		db.execSQL(t236);

		String t237=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 237,'469000','省直辖县级行政单位','460000')  ";
		db.execSQL(t237);

		// This is the only child of '500000', id 238. Ids 239 and 240 are skipped, so the '510000'
		// group starts at 241.
		String t238=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 238,'500100','重庆市','500000')  ";
		db.execSQL(t238);

		// Father '510000' gets ids 241 to 261, twenty-one rows. '510200' is absent, so the
		// sequence goes from '510100' straight to '510300'.
		String t241=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 241,'510100','成都市','510000')  ";
		db.execSQL(t241);

		String t242=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 242,'510300','自贡市','510000')  ";
		db.execSQL(t242);

		String t243=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 243,'510400','攀枝花市','510000')  ";
		db.execSQL(t243);

		String t244=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 244,'510500','泸州市','510000')  ";
		db.execSQL(t244);

		String t245=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 245,'510600','德阳市','510000')  ";
		db.execSQL(t245);

		String t246=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 246,'510700','绵阳市','510000')  ";
		db.execSQL(t246);

		String t247=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 247,'510800','广元市','510000')  ";
		db.execSQL(t247);

		String t248=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 248,'510900','遂宁市','510000')  ";
		db.execSQL(t248);

		String t249=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 249,'511000','内江市','510000')  ";
		db.execSQL(t249);

		String t250=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 250,'511100','乐山市','510000')  ";
		db.execSQL(t250);

		String t251=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 251,'511300','南充市','510000')  ";
		db.execSQL(t251);

		String t252=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 252,'511400','眉山市','510000')  ";
		db.execSQL(t252);

		String t253=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 253,'511500','宜宾市','510000')  ";
		db.execSQL(t253);

		String t254=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 254,'511600','广安市','510000')  ";
		db.execSQL(t254);

		String t255=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 255,'511700','达州市','510000')  ";
		db.execSQL(t255);

		String t256=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 256,'511800','雅安市','510000')  ";
		db.execSQL(t256);

		String t257=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 257,'511900','巴中市','510000')  ";
		db.execSQL(t257);

		String t258=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 258,'512000','资阳市','510000')  ";
		db.execSQL(t258);

		String t259=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 259,'513200','阿坝藏族羌族自治州','510000')  ";
		db.execSQL(t259);

		String t260=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 260,'513300','甘孜藏族自治州','510000')  ";
		db.execSQL(t260);

		String t261=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 261,'513400','凉山彝族自治州','510000')  ";
		db.execSQL(t261);

		// Father '520000' gets ids 262 to 270, nine rows. Five of them fall in the '5222xx' to
		// '5227xx' range.
		String t262=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 262,'520100','贵阳市','520000')  ";
		db.execSQL(t262);

		String t263=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 263,'520200','六盘水市','520000')  ";
		db.execSQL(t263);

		String t264=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 264,'520300','遵义市','520000')  ";
		db.execSQL(t264);

		String t265=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 265,'520400','安顺市','520000')  ";
		db.execSQL(t265);

		String t266=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 266,'522200','铜仁地区','520000')  ";
		db.execSQL(t266);

		String t267=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 267,'522300','黔西南布依族苗族自治州','520000')  ";
		db.execSQL(t267);

		String t268=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 268,'522400','毕节地区','520000')  ";
		db.execSQL(t268);

		String t269=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 269,'522600','黔东南苗族侗族自治州','520000')  ";
		db.execSQL(t269);

		String t270=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 270,'522700','黔南布依族苗族自治州','520000')  ";
		db.execSQL(t270);

		// Father '530000' gets ids 271 to 286, sixteen rows. '530200' is absent.
		String t271=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 271,'530100','昆明市','530000')  ";
		db.execSQL(t271);

		String t272=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 272,'530300','曲靖市','530000')  ";
		db.execSQL(t272);

		String t273=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 273,'530400','玉溪市','530000')  ";
		db.execSQL(t273);

		String t274=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 274,'530500','保山市','530000')  ";
		db.execSQL(t274);

		String t275=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 275,'530600','昭通市','530000')  ";
		db.execSQL(t275);

		String t276=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 276,'530700','丽江市','530000')  ";
		db.execSQL(t276);

		String t277=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 277,'530800','思茅市','530000')  ";
		db.execSQL(t277);

		String t278=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 278,'530900','临沧市','530000')  ";
		db.execSQL(t278);

		String t279=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 279,'532300','楚雄彝族自治州','530000')  ";
		db.execSQL(t279);

		String t280=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 280,'532500','红河哈尼族彝族自治州','530000')  ";
		db.execSQL(t280);

		String t281=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 281,'532600','文山壮族苗族自治州','530000')  ";
		db.execSQL(t281);

		String t282=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 282,'532800','西双版纳傣族自治州','530000')  ";
		db.execSQL(t282);

		String t283=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 283,'532900','大理白族自治州','530000')  ";
		db.execSQL(t283);

		String t284=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 284,'533100','德宏傣族景颇族自治州','530000')  ";
		db.execSQL(t284);

		String t285=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 285,'533300','怒江傈僳族自治州','530000')  ";
		db.execSQL(t285);

		String t286=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 286,'533400','迪庆藏族自治州','530000')  ";
		db.execSQL(t286);

		// Father '540000' gets ids 287 to 293, seven rows. Only the first follows the '5401xx'
		// form; the rest start at '542100'.
		String t287=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 287,'540100','拉萨市','540000')  ";
		db.execSQL(t287);

		String t288=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 288,'542100','昌都地区','540000')  ";
		db.execSQL(t288);

		String t289=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 289,'542200','山南地区','540000')  ";
		db.execSQL(t289);

		String t290=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 290,'542300','日喀则地区','540000')  ";
		db.execSQL(t290);

		String t291=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 291,'542400','那曲地区','540000')  ";
		db.execSQL(t291);

		String t292=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 292,'542500','阿里地区','540000')  ";
		db.execSQL(t292);

		String t293=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 293,'542600','林芝地区','540000')  ";
		db.execSQL(t293);

		// Father '610000' gets ids 294 to 303, ten rows, with cityID from '610100' to '611000'.
		String t294=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 294,'610100','西安市','610000')  ";
		db.execSQL(t294);

		String t295=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 295,'610200','铜川市','610000')  ";
		db.execSQL(t295);

		String t296=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 296,'610300','宝鸡市','610000')  ";
		db.execSQL(t296);

		String t297=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 297,'610400','咸阳市','610000')  ";
		db.execSQL(t297);

		String t298=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 298,'610500','渭南市','610000')  ";
		db.execSQL(t298);

		String t299=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 299,'610600','延安市','610000')  ";
		db.execSQL(t299);

		String t300=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 300,'610700','汉中市','610000')  ";
		db.execSQL(t300);

		String t301=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 301,'610800','榆林市','610000')  ";
		db.execSQL(t301);

		String t302=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 302,'610900','安康市','610000')  ";
		db.execSQL(t302);

		String t303=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 303,'611000','商洛市','610000')  ";
		db.execSQL(t303);

		// Father '620000' gets ids 304 to 317, fourteen rows, ending at '623000'.
		String t304=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 304,'620100','兰州市','620000')  ";
		db.execSQL(t304);

		String t305=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 305,'620200','嘉峪关市','620000')  ";
		db.execSQL(t305);

		String t306=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 306,'620300','金昌市','620000')  ";
		db.execSQL(t306);

		String t307=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 307,'620400','白银市','620000')  ";
		db.execSQL(t307);

		String t308=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 308,'620500','天水市','620000')  ";
		db.execSQL(t308);

		String t309=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 309,'620600','武威市','620000')  ";
		db.execSQL(t309);

		String t310=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 310,'620700','张掖市','620000')  ";
		db.execSQL(t310);

		String t311=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 311,'620800','平凉市','620000')  ";
		db.execSQL(t311);

		String t312=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 312,'620900','酒泉市','620000')  ";
		db.execSQL(t312);

		String t313=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 313,'621000','庆阳市','620000')  ";
		db.execSQL(t313);

		String t314=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 314,'621100','定西市','620000')  ";
		db.execSQL(t314);

		String t315=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 315,'621200','陇南市','620000')  ";
		db.execSQL(t315);

		String t316=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 316,'622900','临夏回族自治州','620000')  ";
		db.execSQL(t316);

		String t317=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 317,'623000','甘南藏族自治州','620000')  ";
		db.execSQL(t317);

		// Father '630000' gets ids 318 to 325, eight rows, ending at '632800'.
		String t318=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 318,'630100','西宁市','630000')  ";
		db.execSQL(t318);

		String t319=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 319,'632100','海东地区','630000')  ";
		db.execSQL(t319);

		String t320=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 320,'632200','海北藏族自治州','630000')  ";
		db.execSQL(t320);

		String t321=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 321,'632300','黄南藏族自治州','630000')  ";
		db.execSQL(t321);

		String t322=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 322,'632500','海南藏族自治州','630000')  ";
		db.execSQL(t322);

		String t323=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 323,'632600','果洛藏族自治州','630000')  ";
		db.execSQL(t323);

		String t324=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 324,'632700','玉树藏族自治州','630000')  ";
		db.execSQL(t324);

		String t325=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 325,'632800','海西蒙古族藏族自治州','630000')  ";
		db.execSQL(t325);

		// Father '640000' gets ids 326 to 330, five rows, with cityID from '640100' to '640500'.
		String t326=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 326,'640100','银川市','640000')  ";
		db.execSQL(t326);

		String t327=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 327,'640200','石嘴山市','640000')  ";
		db.execSQL(t327);

		String t328=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 328,'640300','吴忠市','640000')  ";
		db.execSQL(t328);

		String t329=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 329,'640400','固原市','640000')  ";
		db.execSQL(t329);

		String t330=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 330,'640500','中卫市','640000')  ";
		db.execSQL(t330);

		// Father '650000' gets ids 331 to 345, fifteen rows. This is the last group.
		String t331=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 331,'650100','乌鲁木齐市','650000')  ";
		db.execSQL(t331);

		String t332=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 332,'650200','克拉玛依市','650000')  ";
		db.execSQL(t332);

		String t333=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 333,'652100','吐鲁番地区','650000')  ";
		db.execSQL(t333);

		String t334=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 334,'652200','哈密地区','650000')  ";
		db.execSQL(t334);

		String t335=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 335,'652300','昌吉回族自治州','650000')  ";
		db.execSQL(t335);

		String t336=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 336,'652700','博尔塔拉蒙古自治州','650000')  ";
		db.execSQL(t336);

		String t337=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 337,'652800','巴音郭楞蒙古自治州','650000')  ";
		db.execSQL(t337);

		String t338=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 338,'652900','阿克苏地区','650000')  ";
		db.execSQL(t338);

		String t339=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 339,'653000','克孜勒苏柯尔克孜自治州','650000')  ";
		db.execSQL(t339);

		String t340=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 340,'653100','喀什地区','650000')  ";
		db.execSQL(t340);

		String t341=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 341,'653200','和田地区','650000')  ";
		db.execSQL(t341);

		String t342=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 342,'654000','伊犁哈萨克自治州','650000')  ";
		db.execSQL(t342);

		String t343=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 343,'654200','塔城地区','650000')  ";
		db.execSQL(t343);

		String t344=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 344,'654300','阿勒泰地区','650000')  ";
		db.execSQL(t344);

		// This is the last seed row, id 345. Counting every insert gives 340 area rows; only the
		// five ids noted earlier are missing from 1 to 345. A later row needs an id above 345 or
		// one of those gaps, because a duplicate primary key throws.
		String t345=" INSERT INTO  area(id ,cityID ,city ,father ) VALUES( 345,'659000','省直辖行政单位','650000') ";
		// After this call returns, onCreate returns too, and the framework commits the transaction
		// and records version 1. From then on neither onCreate nor initAddress runs again for this
		// file.
		db.execSQL(t345);
	
	}




	/**
	 * The framework calls this only when the stored version is below the version passed to the
	 * constructor. That version is the constant 1, so with the current value this method does not
	 * run. When it does run, it is inside the same kind of framework transaction as onCreate, and
	 * the framework writes the new version after it returns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Only chatgroup is dropped. province and area keep their seeded rows, and this method
		// runs no other statement. IF EXISTS keeps the call from throwing on a database where
		// chatgroup is already gone.
		db.execSQL("DROP TABLE IF EXISTS chatgroup");
	}
      

}
