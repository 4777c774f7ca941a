// Replaces the GWT-Ext class com.gwtext.client.core.EventObject on plain GWT: only the members this project calls.
package com.gwtext.client.core;

/**
 * The event a grid hands on to its cell listeners with a click; the listeners read nothing from
 * it.
 */
public class EventObject
{
}
