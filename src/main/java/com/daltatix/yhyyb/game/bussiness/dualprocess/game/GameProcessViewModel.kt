/*
 * Relays game signals (registration tags, URLs to load, lifecycle changes) to collectors through
 * shared flows in a ViewModel fetched per ViewModelStoreOwner. Each sender emits from a coroutine
 * in viewModelScope, so callers never suspend. The register flow exists only after
 * resetGameBusinessRegisterFlow, and tags sent before then are dropped.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class GameProcessViewModel(): ViewModel() {
    companion object{
        /**
         * ViewModelProvider returns one cached instance per owner's store, so every caller on that
         * owner shares these flows.
         */
        fun getInstance(owner:ViewModelStoreOwner) =
            ViewModelProvider(owner)[GameProcessViewModel::class.java]

        operator fun get(owner: ViewModelStoreOwner) = getInstance(owner)
    }

    private var _gameBusinessRegisterFlow: MutableSharedFlow<String>? =  null
    /**
     * Each read wraps the current flow, so a wrapper taken before a reset still points at the
     * replaced flow.
     */
    val gameBusinessRegisterFlow: SharedFlow<String>?  get() = _gameBusinessRegisterFlow?.asSharedFlow()

    fun gameBusinessRegister(gameBusinessTag:String){
        viewModelScope.launch {
            _gameBusinessRegisterFlow?.emit(gameBusinessTag)
        }
    }

    fun resetGameBusinessRegisterFlow() {
        // replay = 1 lets a late collector still get the last registered tag.
        _gameBusinessRegisterFlow = MutableSharedFlow(replay = 1)
    }

    private val _loadUrlFlow = MutableSharedFlow<String>()
    val loadUrlFlow = _loadUrlFlow.asSharedFlow()
    fun loadUrl(url:String) {
        viewModelScope.launch {
            _loadUrlFlow.emit(url)
        }
    }

    private val _notifyLifecycleFlow = MutableSharedFlow<Lifecycle.Event>()
    val notifyLifecycleFlow = _notifyLifecycleFlow.asSharedFlow()

    private val _notifyGameLifecycleFlow = MutableSharedFlow<Boolean>()//true前台 false后台
    val notifyGameLifecycleFlow = _notifyGameLifecycleFlow.asSharedFlow()
    fun  notifyGameLifecycle(switch: Boolean) {
        viewModelScope.launch {
            try {
                _notifyGameLifecycleFlow.emit(switch)
            } catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    fun notifyLifecycle(lifecycleEvent:String){
        viewModelScope.launch {
            try {
                // valueOf needs an exact constant name such as "ON_RESUME". Any other string
                // throws, and the exception is only printed.
                val event = Lifecycle.Event.valueOf(lifecycleEvent)
                _notifyLifecycleFlow.emit(event)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }
}
