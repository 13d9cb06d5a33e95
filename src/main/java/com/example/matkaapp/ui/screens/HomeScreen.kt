/*
 * Shows the home screen: a modal drawer of navigation and language entries around a top bar with
 * the wallet balance, and a scrolling list below it. The list holds an optional notice, an image
 * slider row, a Disawar entry card and one card per market. Entering the screen, or a change of
 * phoneNumber, asks HomeViewModel for games and sliders and WalletViewModel for the balance.
 * Everything drawn comes from their collected flows. Market taps are checked against the session
 * status first: closed markets raise an alert, and open ones pass name and status to onGameClick.
 * MarketCardFrame is shared with the Disawar dashboard, and rememberUrlBitmap loads slider images
 * off the main thread.
 */
package com.example.matkaapp.ui.screens

import android.graphics.BitmapFactory
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.matkaapp.ui.theme.BgGrey
import com.example.matkaapp.ui.theme.TextGrey
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.example.matkaapp.R
import com.example.matkaapp.data.api.TranslationService
import com.example.matkaapp.data.models.GameModel
import com.example.matkaapp.ui.components.ChartsDrawerItem
import com.example.matkaapp.ui.components.DrawerItem
import com.example.matkaapp.ui.components.HistoryDrawerItem
import com.example.matkaapp.ui.components.PrivacyDrawerItem
import com.example.matkaapp.ui.components.ProfileDrawerItem
import com.example.matkaapp.ui.components.RatesDrawerItem
import com.example.matkaapp.ui.components.SupportDrawerItem
import com.example.matkaapp.ui.components.WalletDrawerItem
import com.example.matkaapp.ui.theme.ErrorRed
import com.example.matkaapp.ui.theme.NoticeBg
import com.example.matkaapp.ui.theme.NoticeBorder
import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.ui.theme.SuccessGreen
import com.example.matkaapp.viewmodel.HomeState
import com.example.matkaapp.viewmodel.HomeViewModel
import com.example.matkaapp.viewmodel.SliderItem
import com.example.matkaapp.viewmodel.WalletViewModel

/**
 * All navigation leaves through callbacks. onNavigate receives the drawer routes plus "add_fund"
 * from the wallet chip and "disawar_dashboard" from the Disawar card.
 */
@Composable
fun HomeScreen(
    viewModel: HomeViewModel,
    walletViewModel: WalletViewModel,
    phoneNumber: String,
    onLanguageChange: (String) -> Unit,
    onGameClick: (String, String) -> Unit,
    onLogout: () -> Unit,
    onNavigate: (String) -> Unit,
    onChartClick: (String) -> Unit,
    showAlert: (String) -> Unit
) {
    // Four flows from two view models are collected separately. Any one of them changing
    // recomposes the screen.
    val homeState by viewModel.homeState.collectAsState()
    val sliders by viewModel.sliders.collectAsState()
    val alertMessage by viewModel.alertMessage.collectAsState()
    val balance by walletViewModel.balance.collectAsState()
    val currentLang = TranslationService.LocalLanguage.current
    // Starts closed and is remembered, so the drawer's open state survives recomposition.
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // Drawer open and close are suspend calls, so click handlers launch them in this scope, which
    // is cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // The three requests run in order inside one coroutine, keyed on phoneNumber so they repeat
    // only when the number changes.
    LaunchedEffect(phoneNumber) {
        viewModel.fetchGames(phoneNumber)
        viewModel.fetchSliders()
        walletViewModel.fetchWalletBalance(phoneNumber)
    }

    // Drawer entries close the drawer and pass their route on.
    val onDrawerNavigate: (String) -> Unit = { route ->
        scope.launch { drawerState.close() }
        onNavigate(route)
    }

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet {
                // A LazyColumn lets the drawer scroll when its entries are taller than the screen.
                LazyColumn {
                    item { DrawerHeader(phoneNumber) }
                    item { ProfileDrawerItem(currentLang, onDrawerNavigate) }
                    item { WalletDrawerItem(currentLang, onDrawerNavigate) }
                    item { HistoryDrawerItem(currentLang, onDrawerNavigate) }
                    item { ChartsDrawerItem(currentLang, onDrawerNavigate) }
                    item { RatesDrawerItem(currentLang, onDrawerNavigate) }
                    item { SupportDrawerItem(currentLang, onDrawerNavigate) }
                    item { PrivacyDrawerItem(currentLang, onDrawerNavigate) }
                    // Offers and share are built inline with their route strings, while the other
                    // entries use ready-made drawer item components that receive onDrawerNavigate.
                    item { DrawerItem(painterResource(R.drawable.ic_offer), TranslationService.translate("offers", currentLang)) { onDrawerNavigate("offers") } }
                    item {
                        DrawerItem(Icons.Outlined.Share, TranslationService.translate("share", currentLang)) { onDrawerNavigate("share") }
                    }
                    item { HorizontalDivider(Modifier.padding(vertical = 8.dp)) }
                    item {
                        Text(
                            TranslationService.translate("language", currentLang),
                            modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
                            color = TextGrey,
                            fontSize = 13.sp
                        )
                    }
                    // Language names are shown in their own script, whatever the current language.
                    item { DrawerItem(painterResource(R.drawable.ic_language), "English") { onLanguageChange("en") } }
                    // The codes "en" and "hi" go to onLanguageChange. The screen only picks up a
                    // new language when currentLang changes through the composition local.
                    item { DrawerItem(painterResource(R.drawable.ic_language), "हिंदी") { onLanguageChange("hi") } }
                    item { HorizontalDivider(Modifier.padding(vertical = 8.dp)) }
                    item {
                        // Closing is launched and onLogout is called at once, without waiting for
                        // the drawer animation to finish.
                        DrawerItem(painterResource(R.drawable.ic_logout), TranslationService.translate("logout", currentLang)) {
                            scope.launch { drawerState.close() }
                            onLogout()
                        }
                    }
                }
            }
        }
    ) {
        Column(Modifier.fillMaxSize().background(BgGrey)) {
            Surface(color = PrimaryBlue, shadowElevation = 4.dp) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Opening is launched in the remembered scope, since drawerState.open()
                    // suspends.
                    IconButton(onClick = { scope.launch { drawerState.open() } }) {
                        Icon(Icons.Filled.Menu, contentDescription = TranslationService.translate("menu", currentLang), tint = Color.White)
                    }
                    Text(
                        stringResource(R.string.app_name),
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // background comes before clickable, and clickable before padding, so the
                    // rounded tint and the tap area both include the padding around icon and
                    // amount.
                    Row(
                        modifier = Modifier
                            .background(Color.White.copy(alpha = 0.2f), RoundedCornerShape(20.dp))
                            .clickable { onNavigate("add_fund") }
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(painterResource(R.drawable.ic_wallet), contentDescription = TranslationService.translate("wallet", currentLang), tint = Color.White, modifier = Modifier.size(18.dp))
                        Spacer(Modifier.width(6.dp))
                        // The balance is printed after the rupee sign exactly as the flow holds
                        // it, with no formatting.
                        Text("₹$balance", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }

            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // A blank message adds no item at all, so no empty notice box appears.
                if (alertMessage.isNotBlank()) {
                    item {
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            color = NoticeBg,
                            border = BorderStroke(1.dp, NoticeBorder)
                        ) {
                            Text(alertMessage, modifier = Modifier.padding(12.dp), color = Color(0xFF1A1D2E), fontSize = 14.sp)
                        }
                    }
                }
                // The slider row is only added when there are sliders. It is a nested LazyRow
                // inside a single item of the outer list.
                if (sliders.isNotEmpty()) {
                    item {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            items(sliders) { slider -> SliderCard(slider) }
                        }
                    }
                }
                // The Disawar entry is added whatever the games state is, so it is reachable even
                // while games are loading or after an error.
                item {
                    Card(
                        modifier = Modifier.fillMaxWidth().clickable { onNavigate("disawar_dashboard") },
                        shape = RoundedCornerShape(14.dp),
                        colors = CardDefaults.cardColors(containerColor = PrimaryBlue)
                    ) {
                        Text(
                            TranslationService.translate("disawar_market", currentLang),
                            modifier = Modifier.fillMaxWidth().padding(16.dp),
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
                // Only these three state types add items after the Disawar card. The error text is
                // shown as the message arrives.
                when (val state = homeState) {
                    is HomeState.Loading -> item {
                        Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = PrimaryBlue)
                        }
                    }
                    is HomeState.Error -> item {
                        Text(state.message, modifier = Modifier.fillMaxWidth().padding(16.dp), color = ErrorRed, fontSize = 14.sp)
                    }
                    is HomeState.Success -> items(state.games) { game ->
                        MarketCard(game, currentLang, onChartClick) { status ->
                            if (status == "Market Closed") {
                                // A closed market never reaches onGameClick. It only shows the
                                // translated closed message through showAlert.
                                showAlert(TranslationService.translate("market_closed_msg", currentLang))
                            } else {
                                // Any status other than the exact text "Market Closed" counts as
                                // open and is passed on with the name.
                                onGameClick(game.name, status)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The header is the drawer's first lazy item and shows the logo, app name and the phone number
 * passed in.
 */
@Composable
private fun DrawerHeader(phoneNumber: String) {
    Column(
        modifier = Modifier.fillMaxWidth().background(PrimaryBlue).padding(20.dp)
    ) {
        Image(painterResource(R.drawable.logo), contentDescription = null, modifier = Modifier.size(64.dp))
        Spacer(Modifier.height(10.dp))
        Text(stringResource(R.string.app_name), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(phoneNumber, color = Color.White.copy(alpha = 0.85f), fontSize = 14.sp)
    }
}

/**
 * One market: name, result numbers, open and close times and the session status. Tapping the card
 * hands the current status to onClick; the chart icon opens the market's chart.
 */
@Composable
private fun MarketCard(game: GameModel, currentLang: String, onChartClick: (String) -> Unit, onClick: (String) -> Unit) =
    MarketCardFrame(game, currentLang, showNumbers = true, onClick = { onClick(game.getSessionStatus()) }) {
        // The IconButton handles its own tap, so pressing the chart icon opens the chart without
        // also firing the card's onClick.
        IconButton(onClick = { onChartClick(game.name) }) {
            Icon(painterResource(R.drawable.ic_chart), contentDescription = TranslationService.translate("charts", currentLang), tint = PrimaryBlue)
        }
    }

/** A market card of home and the Disawar dashboard; [trailing] is drawn at its end. */
@Composable
internal fun MarketCardFrame(
    game: GameModel,
    currentLang: String,
    showNumbers: Boolean,
    onClick: () -> Unit,
    trailing: @Composable () -> Unit
) {
    // Computed once per composition and used for both the label and its colour. Only the exact
    // text "Market Closed" is drawn red, and every other value is green.
    val status = game.getSessionStatus()
    Card(
        modifier = Modifier.fillMaxWidth().clickable { onClick() },
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the text column all the width the trailing content leaves.
            Column(Modifier.weight(1f)) {
                Text(game.name, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1A1D2E))
                // Only the home cards show the result numbers. The Disawar cards pass false.
                if (showNumbers) {
                    Spacer(Modifier.height(4.dp))
                    Text(game.numbers, fontSize = 18.sp, fontWeight = FontWeight.Bold, color = PrimaryBlue)
                }
                Spacer(Modifier.height(4.dp))
                // Open and close times are inserted as the model holds them, each after its
                // translated label.
                Text(
                    "${TranslationService.translate("open_time", currentLang)}: ${game.openTime}   ${TranslationService.translate("close_time", currentLang)}: ${game.closeTime}",
                    fontSize = 12.sp,
                    color = TextGrey
                )
                Spacer(Modifier.height(4.dp))
                // The raw status is turned into a translation key by sessionStatusKey before it is
                // shown.
                Text(
                    TranslationService.translate(sessionStatusKey(status), currentLang),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = if (status == "Market Closed") ErrorRed else SuccessGreen
                )
            }
            // Drawn after the weighted column, so it always sits at the card's right end.
            trailing()
        }
    }
}

/**
 * Fixed 300 by 140 card. While the image is missing or failed, the logo is shown centred instead.
 */
@Composable
private fun SliderCard(slider: SliderItem) {
    // Null until the download finishes, so the first frame always shows the logo.
    val bitmap = rememberUrlBitmap(slider.image)
    Box(
        modifier = Modifier
            .width(300.dp)
            .height(140.dp)
            .background(Color.White, RoundedCornerShape(14.dp)),
        contentAlignment = Alignment.Center
    ) {
        if (bitmap != null) {
            // Crop fills the whole card and cuts off whatever does not fit the 300 by 140 frame.
            Image(bitmap, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        } else {
            Image(painterResource(R.drawable.logo), contentDescription = null, modifier = Modifier.size(72.dp))
        }
    }
}

/**
 * Loads an image from a URL off the main thread; null until it has loaded, and stays null when it
 * cannot be loaded.
 */
@Composable
internal fun rememberUrlBitmap(url: String): ImageBitmap? {
    // Starts at null and restarts when url changes. The state lives only while the caller is
    // composed, so an item that leaves composition downloads again when it comes back.
    val bitmap by produceState<ImageBitmap?>(null, url) {
        // The blocking network read and decode run on the IO dispatcher, not the main thread.
        value = withContext(Dispatchers.IO) {
            try {
                // Connect and read each time out after 10_000 ms, that is 10 seconds. use closes
                // the stream, and decodeStream gives null for data it cannot decode.
                URL(url).openConnection().apply {
                    connectTimeout = 10_000
                    readTimeout = 10_000
                }.getInputStream().use { BitmapFactory.decodeStream(it)?.asImageBitmap() }
            } catch (e: Exception) {
                // Any failure, including timeouts and bad URLs, leaves the value null, so the
                // caller keeps its placeholder.
                null
            }
        }
    }
    return bitmap
}
