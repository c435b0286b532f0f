/*
 * Pageable that carries a raw row offset and a row limit instead of a page number, so a query can
 * start at any row. Only getOffset, getPageSize and getSort return the stored values. The
 * page-navigation methods return fixed answers.
 */
package com.garritia.mono.shared.model;

import com.garritia.mono.communication.base.model.DeviceView;
import com.garritia.mono.script.services.GlobalObjectService;

import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

public class OffsetLimitPageable implements Pageable {

    private final int offset;
    private final int limit;
    private final Sort sort;

    public OffsetLimitPageable(int offset, int limit) {
        this(offset, limit, null);
    }

    public OffsetLimitPageable(int offset, int limit, Sort sort) {
        // Zero is accepted for both values. For example, offset 5 with limit 20 asks for rows 6 to
        // 25 of the ordered result, which page arithmetic cannot express.
        if (offset < 0) {
            throw new IllegalArgumentException(DeviceView.decode(""));
        }

        if (limit < 0) {
            throw new IllegalArgumentException(GlobalObjectService.decode(""));
        }

        this.offset = offset;
        this.limit = limit;
        this.sort = sort;

    }

    @Override
    public int getPageNumber() {
        return 0;
    }

    @Override
    public int getPageSize() {
        return limit;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public Sort getSort() {
        return sort;
    }

    @Override
    public Pageable next() {
        // next and withPage return null and getPageNumber is fixed at 0, so this object cannot be
        // used to step through pages.
        return null;
    }

    @Override
    public boolean hasPrevious() {
        return false;
    }

    @Override
    public Pageable previousOrFirst() {
        return this;
    }

    @Override
    public Pageable first() {
        return this;
    }

    @Override
    public Pageable withPage(int pageNumber) {
        return null;
    }
}
