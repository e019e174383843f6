/*
 * Abstract base that makes every place supply a name and an id.
 */
package com.example.model;

public abstract class Place {

	public abstract String getName();

	public abstract String getId();
}
