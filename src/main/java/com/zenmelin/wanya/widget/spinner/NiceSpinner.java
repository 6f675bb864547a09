/*
 * Spinner whose options come from a list, shown with the platform's simple spinner layouts.
 */
package com.zenmelin.wanya.widget.spinner;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 下拉选择框，选项由 setDataSource 给出。
 */
public class NiceSpinner extends AppCompatSpinner {

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces the adapter; an ArrayAdapter shows each item through its toString.
     */
    public <T> void setDataSource(List<T> dataSource) {
        ArrayAdapter<T> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, dataSource);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }
}
