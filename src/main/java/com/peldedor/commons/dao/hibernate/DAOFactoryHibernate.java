package com.peldedor.commons.dao.hibernate;

import com.peldedor.commons.dao.DAOException;

import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.jdbc.Work;

/**
 * database access through a hibernate session factory
 */
public class DAOFactoryHibernate {
	/**
	 * hibernate session factory
	 */
	private final SessionFactory sessionFactory;

	/**
	 * creates the factory
	 * @param sessionFactory hibernate session factory
	 */
	public DAOFactoryHibernate(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	/**
	 * checks that the database answers
	 */
	public void ping() throws DAOException {
		Session session = null;
		try {
			session = sessionFactory.openSession();
			session.doWork(new Work() {
				public void execute(Connection connection) throws SQLException {
					if (!connection.isValid(5)) {
						throw new SQLException("database does not answer");
					}
				}
			});
		} catch (java.lang.Exception e) {
			throw new DAOException("database not reachable", e);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}
}
