/*
 * Exercises the account table through UserDao: add, update, lookup and delete by openid, the
 * time-ordered list, and a CUR_ACCOUNT row whose token names the current user's openid. It ends
 * with DbManager's shared-open counting.
 */
package com.galtetec.lrloginsdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.galtetec.lrloginsdk.SdkTestBase;
import com.galtetec.lrsmallsdk.login.UserInfo;

import org.junit.Test;

import java.util.List;

/** The saved accounts. */
public class UserDaoTest extends SdkTestBase {

    /**
     * Every row gets the same phone, so a round trip of that column can be checked.
     */
    private static UserInfo user(String openId, String token, String account) {
        UserInfo user = new UserInfo();
        user.setOpenid(openId);
        user.setToken(token);
        user.setUser_account(account);
        user.setPhone("13900000000");
        return user;
    }

    @Test
    public void addUpdateFindAndDelete() {
        UserDao dao = UserDao.getInstance(activity);
        assertTrue(dao.add(user("a", "token-a", "alice")));
        assertTrue(dao.findUserAccount("a"));
        assertFalse(dao.findUserAccount("b"));
        assertTrue(dao.update(user("a", "token-a2", "alice2")));
        // update on an openid with no row returns false and does not add one.
        assertFalse(dao.update(user("b", "token-b", "bob")));
        UserInfo found = dao.findUser("a");
        assertEquals("token-a2", found.getToken());
        assertEquals("alice2", found.getUser_account());
        assertEquals("13900000000", found.getPhone());
        assertEquals("token-a2", dao.findToken("a"));
        // findToken gives an empty string, not null, for an unknown openid.
        assertEquals("", dao.findToken("b"));

        assertTrue(dao.delete("a"));
        assertNull(dao.findUser("a"));
        // A second delete finds no row and returns false.
        assertFalse(dao.delete("a"));
    }

    @Test
    public void listsLeaveOutCurRowAndOrderNewestFirst() throws Exception {
        UserDao dao = UserDao.getInstance(activity);
        dao.add(user("a", "token-a", "alice"));
        dao.add(user("b", "token-b", "bob"));
        assertEquals(2, dao.findAll().size());
        // Waits over a second, so the new time for a sorts strictly after the time for b.
        Thread.sleep(1100);
        assertTrue(dao.updateTime("a"));
        List<UserInfo> byTime = dao.findAllByTimeOrder();
        assertEquals(2, byTime.size());
        assertEquals("a", byTime.get(0).getOpenid());
        assertEquals("b", byTime.get(1).getOpenid());
    }

    @Test
    public void curRowPointsAtCurrentUser() {
        UserDao dao = UserDao.getInstance(activity);
        assertNull(dao.getCurUser());
        dao.add(user("a", "token-a", "alice"));
        // The CUR_ACCOUNT row keeps the current openid in its token, and getCurUser follows it to
        // the row for a.
        dao.update(user(UserDao.CUR_ACCOUNT, "a", null));
        assertEquals("token-a", dao.getCurUser().getToken());
        dao.delete("a");
        // Once a is gone, the pointer leads nowhere and getCurUser gives null.
        assertNull(dao.getCurUser());
    }

    @Test
    public void databaseStaysOpenUntilLastOpenerCloses() {
        // Called so that DbManager has been initialized, since DbManager.getInstance returns null
        // before that.
        UserDao.getInstance(activity);
        DbManager manager = DbManager.getInstance();
        SQLiteDatabase first = manager.openDatabase();
        assertSame(first, manager.openDatabase());
        manager.closeDatabase();
        assertTrue(first.isOpen());
        manager.closeDatabase();
        assertFalse(first.isOpen());
    }
}
