package unnamed;

/**
 * A file record that stands for no file content; SpaceSaver never saves space for one.
 */
public abstract class EmptyFileRecord extends FileRecord {
}
