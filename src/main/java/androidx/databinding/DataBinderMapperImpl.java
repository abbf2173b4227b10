package androidx.databinding;

/**
 * Generated-style: the app-level mapper that DataBindingUtil loads. It merges this module's mapper,
 * which in turn names its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.velvavo.bailiwick.DataBinderMapperImpl());
  }
}
