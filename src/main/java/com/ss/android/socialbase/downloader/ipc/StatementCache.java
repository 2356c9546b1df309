/*
 * Keeps up to four compiled SQLiteStatements for one table and builds each from the table name and
 * the two column arrays given at construction. Each getter compiles its statement lazily on first
 * use and then returns the stored one. All getters follow one pattern: an unlocked null check,
 * compiling outside the lock, publishing under the lock only if the field is still null, and
 * closing the copy that lost.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ss.android.socialbase.downloader.format.SqlStatementBuilder;

public class StatementCache {
    private final String[] columnNames;
    private final SQLiteDatabase database;
    private SQLiteStatement deleteStatement;
    private SQLiteStatement replaceStatement;
    private SQLiteStatement selectStatement;
    private final String tableName;
    private SQLiteStatement updateStatement;
    private final String[] whereColumns;

    /**
     * Builds its SQL with buildCallWithPair from a decoded 12-char prefix, the table and the
     * columns. It stores the result in selectStatement, which no other getter touches.
     */
    public SQLiteStatement getInsertStatement() {
        SQLiteStatement sQLiteStatement = this.selectStatement;
        if (sQLiteStatement == null) {
            // Compiling happens before taking the lock, so two threads can both compile here; the
            // check inside the lock keeps only the first.
            SQLiteStatement compileStatement = this.database.compileStatement(SqlStatementBuilder.buildCallWithPair(decrypt(0, 12, 1957), this.tableName, this.columnNames));
            synchronized (this) {
                if (this.selectStatement == null) {
                    this.selectStatement = compileStatement;
                }
            }
            // A thread that lost the race closes its own copy, so only one compiled statement
            // stays open and every caller gets the stored one.
            if (this.selectStatement != compileStatement) {
                compileStatement.close();
            }
        }
        return this.selectStatement;
    }

    public SQLiteStatement getUpdateStatement() {
        SQLiteStatement sQLiteStatement = this.updateStatement;
        if (sQLiteStatement == null) {
            // Uses the table, all columns and whereColumns.
            SQLiteStatement compileStatement = this.database.compileStatement(SqlStatementBuilder.buildInvocation(this.tableName, this.columnNames, this.whereColumns));
            synchronized (this) {
                if (this.updateStatement == null) {
                    this.updateStatement = compileStatement;
                }
            }
            if (this.updateStatement != compileStatement) {
                compileStatement.close();
            }
        }
        return this.updateStatement;
    }

    public SQLiteStatement getDeleteStatement() {
        SQLiteStatement sQLiteStatement = this.deleteStatement;
        if (sQLiteStatement == null) {
            // Built from the table name and whereColumns only; columnNames plays no part.
            SQLiteStatement compileStatement = this.database.compileStatement(SqlStatementBuilder.buildSelect(this.tableName, this.whereColumns));
            synchronized (this) {
                if (this.deleteStatement == null) {
                    this.deleteStatement = compileStatement;
                }
            }
            if (this.deleteStatement != compileStatement) {
                compileStatement.close();
            }
        }
        return this.deleteStatement;
    }

    public SQLiteStatement getReplaceStatement() {
        SQLiteStatement sQLiteStatement = this.replaceStatement;
        if (sQLiteStatement == null) {
            // Uses buildPlaceholderCall with the table and both column arrays.
            SQLiteStatement compileStatement = this.database.compileStatement(SqlStatementBuilder.buildPlaceholderCall(this.tableName, this.columnNames, this.whereColumns));
            synchronized (this) {
                if (this.replaceStatement == null) {
                    this.replaceStatement = compileStatement;
                }
            }
            if (this.replaceStatement != compileStatement) {
                compileStatement.close();
            }
        }
        return this.replaceStatement;
    }

    /**
     * Nothing is compiled here. The database must still be open when a getter first runs, because
     * compiling happens then.
     */
    public StatementCache(SQLiteDatabase sQLiteDatabase, String str, String[] strArr, String[] strArr2) {
        this.database = sQLiteDatabase;
        this.tableName = str;
        this.columnNames = strArr;
        this.whereColumns = strArr2;
    }

    /**
     * Its twelve entries are read by getInsertStatement's single decrypt(0, 12, ...) call.
     */
    private static short[] encodedChars = new short[]{2028, 2027, 2038, 2016, 2039, 2033, 1925, 2028, 2027, 2033, 2026, 1925};

    /**
     * Combines each element of the half-open slice [offset, count) with key by XOR and casts it to
     * char. For example, decrypt(0, 12, key) yields 12 chars.
     */
    private static String decrypt(int offset, int count, int key) {

        char[] chars = new char[count - offset];

        for (int i = 0; i < count - offset; i++) {

            chars[i] = (char) (encodedChars[offset + i] ^ key);

        }

        return new String(chars);

    }
}
