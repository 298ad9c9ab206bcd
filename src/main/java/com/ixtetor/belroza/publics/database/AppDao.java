package com.ixtetor.belroza.publics.database;

/**
 * Every DAO built on this shares the BelrozaDatabase singleton, which is null until init runs.
 */
public abstract class AppDao extends BaseDao {
	
	@Override
	public DatabaseHelper getHelper() {
		return BelrozaDatabase.getInstance();
	}
}
