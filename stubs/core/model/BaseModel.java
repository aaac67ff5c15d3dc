/*
 * Stand-in for the networking library's base model class: a plain base for JSON models.
 */
package core.model;

public class BaseModel {
}
