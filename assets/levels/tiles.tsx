<?xml version="1.0" encoding="UTF-8"?>
<tileset name="tiles" tilewidth="70" tileheight="70" tilecount="180" columns="15">
 <image source="tiles.png" width="1050" height="840"/>
 <tile id="0"><properties><property name="blocked" value=""/></properties></tile>
 <tile id="4"><properties><property name="ladder" value=""/></properties></tile>
 <tile id="5"><properties><property name="ladder" value=""/><property name="ladder_end" value=""/></properties></tile>
 <tile id="6"><properties><property name="key" value="0"/></properties></tile>
 <tile id="7"><properties><property name="key" value="1"/></properties></tile>
 <tile id="8"><properties><property name="key" value="2"/></properties></tile>
 <tile id="9"><properties><property name="key" value="3"/></properties></tile>
 <tile id="10"><properties><property name="chest" value="0"/></properties></tile>
 <tile id="11"><properties><property name="chest" value="1"/></properties></tile>
 <tile id="12"><properties><property name="chest" value="2"/></properties></tile>
 <tile id="13"><properties><property name="chest" value="3"/></properties></tile>
 <tile id="16"><properties><property name="leftDoor" value=""/><property name="rightDoor" value=""/></properties></tile>
 <tile id="17"><properties><property name="star" value=""/></properties></tile>
 <tile id="18"><properties><property name="blocked" value=""/><property name="destructible" value=""/></properties></tile>
 <tile id="19"><properties><property name="water" value=""/></properties></tile>
 <tile id="21"><properties><property name="blocked" value=""/><property name="weak" value=""/></properties></tile>
 <tile id="23"><properties><property name="water" value=""/><property name="lethal" value=""/></properties></tile>
</tileset>
