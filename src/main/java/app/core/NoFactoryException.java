package app.core;

/** MultiTypeAdapter was given an item of a class that has no registered factory. */
public class NoFactoryException extends RuntimeException {
}
