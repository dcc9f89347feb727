/*
 * Contract for objects that supply a string key used for filtering.
 */
package com.nb.model;

public interface IFilterModel
{

	public String getFilterKey();
}
