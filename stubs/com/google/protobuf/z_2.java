// Stands in for protobuf-javalite's Internal.ListAdapter.Converter (not served) under its R8 name: turns a repeated
// enum field's stored number into its enum constant.
package com.google.protobuf;

public interface z_2<F, T> {
    T convert(F from);
}
