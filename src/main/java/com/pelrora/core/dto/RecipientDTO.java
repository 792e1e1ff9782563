/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.pelrora.core.dto;

public class RecipientDTO {

}
