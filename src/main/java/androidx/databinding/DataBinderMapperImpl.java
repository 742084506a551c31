package androidx.databinding;

/**
 * Generated glue: DataBindingUtil creates this mapper, which reaches the app's mapper and, through
 * its dependencies, the library mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.mirivia.LiveItGoodPlus.DataBinderMapperImpl());
  }
}
