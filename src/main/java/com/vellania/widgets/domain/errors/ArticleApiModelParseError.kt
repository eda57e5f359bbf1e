/*
 * Empty Throwable subclass that signals its failure by type alone, without a message.
 */
package com.vellania.widgets.domain.errors

public class ArticleApiModelParseError : Throwable();
