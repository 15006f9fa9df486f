/*
 * Declares an empty class with no fields or methods.
 */
package com.syritix.coachapp.db;

public class OrmliteTest {}
