/*
 * Three accessors replies share: text content, icon bytes and activity id.
 */
package com.vo;

public interface XMLResponse
{
	String getContent();
	byte[] getIconData();
	String getActivityId();
}
