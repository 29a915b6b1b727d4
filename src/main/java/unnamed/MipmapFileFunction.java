/*
 * Function bound to one MediaVariant that maps a Mipmap to that variant's File;
 * MediaModel.fetchFile applies it to the fetched mipmap.
 */
package unnamed;

final class MipmapFileFunction implements Function {
  private final MediaVariant fileType;

  private MipmapFileFunction(MediaVariant fileType) {
    this.fileType = fileType;
  }

  public static Function of(MediaVariant fileType) {
    return new MipmapFileFunction(fileType);
  }

  @Override
  public Object call(Object o) {
    return ((Mipmap) o).file(fileType);
  }
}
