package com.synetix.joywok.entity.net.wrap;

import com.google.gson.annotations.SerializedName;
import com.synetix.joywok.data.Todo;

import java.util.List;

public class TodoListWrap extends BaseWrap {

    @SerializedName("Todo")
    public List<Todo> todos = null;
}
