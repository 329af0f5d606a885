/*
 * Work that returns a result or throws any Exception as its failure.
 */
package tasks;

public interface Operation {
    Object execute() throws Exception;
}
