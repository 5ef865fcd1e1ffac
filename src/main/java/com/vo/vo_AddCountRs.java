/*
 * Adds no members: an empty vo_XMLRequest subclass.
 */
package com.vo;

public class vo_AddCountRs extends vo_XMLRequest
{
}
