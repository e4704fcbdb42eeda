/*
 * Empty model class; the activities carry car wash data as parsed JSON maps instead.
 */
package ge.smartwash.smartwash.core.models;

public class CarWash {
}
