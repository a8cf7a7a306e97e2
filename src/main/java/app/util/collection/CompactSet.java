package app.util.collection;

import java.util.LinkedHashSet;

/**
 * 保持加入顺序的集合
 */
public class CompactSet<E> extends LinkedHashSet<E> {
}
