package com.up.common.base;

import java.io.Serializable;

/**
 * 描述  实体类基类, Serializable so models can travel in a SerializableMap between screens.
 */
public class BaseBean implements Serializable {
}
