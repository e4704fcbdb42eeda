package ge.smartwash.smartwash.core.utils;

/**
 * Page of a list request; HttpManager takes it and reads nothing from it yet.
 */
public class Paging {
}
