/*
 * Empty base type for the parameter objects that serializeBody and QueryBuilder read.
 */
package sk.net.valvolia.a;

public abstract class Params {
	
}
