/*
 * Stores friend-apply records (JMSDKContactsFriendsApply) in a local SQLite database through one
 * xUtils DbManager held in a static field. jmsdk_Create_Database must run first to set that field,
 * and any method that touches the database before then throws NullPointerException, which the
 * DbException handlers do not catch. Delete and update find rows by the friendsId column. Each
 * write prints a DbException and returns false, while the query returns null.
 */
package com.valvarel.teltetra.jmdbutils;

import com.valvarel.teltetra.bean.JMSDKContactsFriendsApply;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class JMSDKDBContactZSCGUtils {

    /**
     * Shared by every method. It stays null until jmsdk_Create_Database runs and is replaced on
     * each later call.
     */
    private static DbManager manager;

    /**
     *  批量插入
     * @return 总是返回 true
     */
    public static boolean db_insert_All_PiLiang(List<JMSDKContactsFriendsApply> contactList ){

        // Saves one record at a time and ignores each boolean result, so a failed save neither
        // stops the loop nor changes the true result. An empty list saves nothing.
        for (JMSDKContactsFriendsApply selectContact : contactList) {
            jmsdk_Add_Contact(selectContact);
        }
        return true;
    }

    //创建数据库
    public static void jmsdk_Create_Database(File dbDir, String dbName) {
        // Database version 1 with a table-create listener that does nothing. Transactions are
        // allowed.
        DbManager.DaoConfig daoConfig = new DbManager
                .DaoConfig()
                .setDbDir(dbDir)
                .setTableCreateListener(new DbManager.TableCreateListener() {
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {

                    }
                })
                .setDbVersion(1)
                .setDbName(dbName)
                .setAllowTransaction(true);

        // Opens or creates the database file dbName inside dbDir and keeps the manager for all
        // later calls.
        manager = x.getDb(daoConfig);
    }

    //---------------------------------------------  增删改查
    //增
    public static  boolean jmsdk_Add_Contact(JMSDKContactsFriendsApply selectContact) {
        try {

            JMSDKContactsFriendsApply contact = selectContact;
            // Inserts the record as given. A DbException is printed and reported as false.
            manager.save(contact);

            return true;

        } catch (DbException e) {
            e.printStackTrace();

            return false;
        }
    }

    //删
    public static boolean  jmsdk_Delete_All_Contact() {

        try {
            // Deletes every row of the table because no where clause is given.
            manager.delete(JMSDKContactsFriendsApply.class);
            return true;

        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    //删
    public static boolean jmsdk_Delete_where_Contact(long friendsIdLong) {

        try {
            // The id is compared as a string, so 42L becomes "42". All rows with that friendsId
            // are removed, and a call that matches nothing still returns true.
            manager.delete(JMSDKContactsFriendsApply.class, WhereBuilder.b("friendsId", "=", friendsIdLong+""));
            return true;

        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    //改
    public static boolean jmsdk_update_where(JMSDKContactsFriendsApply selectContact) {

        try {
            // Overwrites only headImg, applyTime, apply_state and nick on rows whose friendsId
            // equals the given record's. Other columns keep their stored values. A record with no
            // stored match changes nothing but still returns true.
            manager.update(JMSDKContactsFriendsApply.class, WhereBuilder.b("friendsId", "=", selectContact.getFriendsId()+""),
                    new KeyValue("headImg", selectContact.getHeadImg()),
                    new KeyValue("applyTime", selectContact.getApplyTime()),
                    new KeyValue("apply_state", selectContact.getApply_state()),
                    new KeyValue("nick", selectContact.getNick()));
            return true;

        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     *  查询所有联系人
     * @return 查询失败时返回 null
     */

    public static List<JMSDKContactsFriendsApply> findAllContactData(){

        // Whatever findAll returns is passed on unchanged. Only a thrown DbException leaves this
        // null.
        List<JMSDKContactsFriendsApply> findAll = null;
        try {

            findAll = manager.findAll(JMSDKContactsFriendsApply.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return findAll;
    }


}
