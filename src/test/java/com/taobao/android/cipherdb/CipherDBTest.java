/*
 * Tests CipherDB's open, update, query, batch and transaction calls against a database file under
 * the app's files directory. Every open uses the combined read, write and create flags. Each
 * result object's error field is null on success and otherwise carries an errorCode. The upgrade
 * callback creates the table, and the first test expects it to run once for a new file and not
 * again when the file is reopened at the same version.
 */
package com.taobao.android.cipherdb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CipherDBTest {

    /**
     * Two flag bits combined and passed to every open call.
     */
    private static final int READ_WRITE_CREATE = 2 | 4;

    private String path() {
        return RuntimeEnvironment.getApplication().getFilesDir() + "/CipherDB/test.db";
    }

    @Test
    public void storesAndQueriesTypedRowsAndUpgradesOnlyOnNewVersion() {
        final List<String> upgrades = new ArrayList<>();
        // Records each version step and creates the kv table with text, integer, real and blob
        // columns; an error from the CREATE fails the test inside the callback.
        ICipherDBUpgradeCallback callback = (db, oldVersion, newVersion) -> {
            upgrades.add(oldVersion + "->" + newVersion);
            assertNull(db.execUpdate("CREATE TABLE kv (k TEXT PRIMARY KEY, n INTEGER, d REAL, b BLOB)").error);
        };
        CipherDB db = new CipherDB(path(), 1, "secret");
        assertNull(db.open(READ_WRITE_CREATE, callback));
        // Binds a String, a Long, a Float and a byte array to the four placeholders; the second
        // row binds an Integer and two nulls.
        assertNull(db.execUpdate("INSERT INTO kv VALUES (?, ?, ?, ?)",
                new Object[]{"a", 7L, 1.5f, new byte[]{1, 2}}).error);
        assertNull(db.execUpdate("INSERT INTO kv VALUES (?, ?, ?, ?)", new Object[]{"b", 8, null, null}).error);
        assertNull(db.close());

        CipherDB again = new CipherDB(path(), 1, "secret");
        // Reopening at the same version must not call the callback again, so the only recorded
        // step is 0->1, from the first open of the new file.
        assertNull(again.open(READ_WRITE_CREATE, callback));
        assertEquals(1, upgrades.size());
        assertEquals("0->1", upgrades.get(0));

        // The filter n >= 7 with ORDER BY k returns row a and then row b.
        CipherDBQueryResult result = again.execQuery("SELECT k, n, d, b FROM kv WHERE n >= ? ORDER BY k", new Object[]{7});
        assertNull(result.error);
        CipherResultSet rows = result.resultSet;
        assertTrue(rows.next());
        assertEquals("a", rows.getString("k"));
        // Columns can be read by name or by zero-based index, and index 1 is n.
        assertEquals(7L, rows.getLong(1));
        assertEquals(1.5, rows.getDouble("d"), 0);
        assertArrayEquals(new byte[]{1, 2}, rows.getBytes("b"));
        // Index 3 is the blob column b.
        assertEquals(CipherResultSet.TYPE_BLOB, rows.getType(3));
        assertTrue(rows.next());
        assertEquals(8, rows.getInt("n"));
        assertEquals(CipherResultSet.TYPE_NULL, rows.getType("d"));
        assertFalse(rows.next());
        // Closing the result set returns 0.
        assertEquals(0, rows.close());
        again.close();
    }

    @Test
    public void reportsArgumentSqlAndClosedErrors() {
        CipherDB db = new CipherDB(path(), 1);
        // Before open, execUpdate reports -9 and execQuery reports -3.
        assertEquals(-9, db.execUpdate("CREATE TABLE t (x)").error.errorCode);
        assertEquals(-3, db.execQuery("SELECT 1").error.errorCode);
        assertNull(db.open(READ_WRITE_CREATE, null));
        assertNull(db.execUpdate("CREATE TABLE t (x)").error);
        // -2 covers binding problems: null args for a placeholder, an argument of an unsupported
        // type, and an argument with no placeholder to bind to, because the '?' inside quotes is a
        // literal.
        assertEquals(-2, db.execUpdate("INSERT INTO t VALUES (?)", null).error.errorCode);
        assertEquals(-2, db.execUpdate("INSERT INTO t VALUES (?)", new Object[]{new Object()}).error.errorCode);
        assertEquals(-2, db.execUpdate("INSERT INTO t VALUES ('?')", new Object[]{1}).error.errorCode);
        // A missing table gives -1 for an update; for a query the same failure surfaces as a
        // RuntimeException when next() steps the result.
        assertEquals(-1, db.execUpdate("INSERT INTO missing VALUES (1)").error.errorCode);
        assertThrows(RuntimeException.class, () -> db.execQuery("SELECT * FROM missing").resultSet.next());
        db.close();
        // After close, updates report -9 again, just as before open.
        assertEquals(-9, db.execUpdate("INSERT INTO t VALUES (1)").error.errorCode);
    }

    @Test
    public void batchRunsInOneTransactionAndCountsChanges() {
        CipherDB db = new CipherDB(path(), 1);
        assertNull(db.open(READ_WRITE_CREATE, null));
        // The semicolon inside a quoted literal does not split the batch, so three statements run
        // and 'a;b' is stored whole.
        assertNull(db.execBatchUpdate("CREATE TABLE t (x TEXT); INSERT INTO t VALUES ('a;b'); INSERT INTO t VALUES ('c')").error);
        // With true the count is 2, matching the two inserts; with false it is 0.
        assertEquals(2, db.getChangeCount(true));
        assertEquals(0, db.getChangeCount(false));
        // The second statement fails with -1, and the later query finds no 'd', so the whole batch
        // was rolled back.
        assertEquals(-1, db.execBatchUpdate("INSERT INTO t VALUES ('d'); INSERT INTO nope VALUES (1)").error.errorCode);

        assertEquals(0, db.beginTransaction());
        db.execUpdate("DELETE FROM t");
        // The DELETE inside this transaction is not kept, because the query afterwards still finds
        // both rows.
        assertEquals(0, db.endTransaction());
        CipherResultSet rows = db.execQuery("SELECT x FROM t ORDER BY x").resultSet;
        assertTrue(rows.next());
        assertEquals("a;b", rows.getString(0));
        assertTrue(rows.next());
        assertFalse(rows.next());
        rows.close();
        db.close();
    }
}
